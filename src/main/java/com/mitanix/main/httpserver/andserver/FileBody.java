/*
 * Streams a file as an HTTP response body, taking the length from the file size and choosing the
 * content type from the file name.
 */
package com.mitanix.main.httpserver.andserver;

import com.welbelix.baselib.utils.LogTools;
import com.yanzhenjie.andserver.http.ResponseBody;
import com.yanzhenjie.andserver.util.IOUtils;
import com.yanzhenjie.andserver.util.MediaType;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Implementation of 'ResponseBody' for images and files.
 */
public class FileBody implements ResponseBody {

    public static final String APPLICATION_JS_STREAM_VALUE = "application/javascript; charset=UTF-8";

    private File mBody;

    public FileBody(File file) {
        if (file == null)
            throw new IllegalArgumentException("The file cannot be null.");
        this.mBody = file;
    }

    @Override
    public long contentLength() {
        return mBody.length();
    }

    @Override
    public MediaType contentType() {
        LogTools.debug("FileBody", "FileBody:" + mBody.getName());
        // The suffix test is case-sensitive: "app.js" gets the fixed JavaScript type with a UTF-8
        // charset, while "app.JS" goes to the extension lookup below.
        if (mBody.getName().endsWith(".js")) {
            LogTools.debug("FileBody", "MediaType:" + MediaType.valueOf(APPLICATION_JS_STREAM_VALUE));
            return MediaType.valueOf(APPLICATION_JS_STREAM_VALUE);
        } else
            return MediaType.getFileMediaType(mBody.getName());
    }

    @Override
    public void writeTo(OutputStream outputStream) throws IOException {
        // A new stream is opened on each call and closed in finally even when the copy throws, so
        // every write rereads the file from the start.
        FileInputStream inputStream = new FileInputStream(mBody);
        try {
            IOUtils.write(inputStream, outputStream);
        } finally {
            IOUtils.closeQuietly(inputStream);
        }
    }

    @Override
    public boolean isRepeatable() {
        // Writing can be repeated because writeTo opens its own stream each time.
        return true;
    }
}
