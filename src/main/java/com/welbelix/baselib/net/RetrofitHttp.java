/*
 * Downloads one url into a file, resuming from a byte offset. downloadFile builds a Retrofit for
 * the url's scheme, host and port, asks for the bytes from range on, and hands the body to
 * writeFile. writeFile copies the body into the file, saves the offset reached under the url in
 * SPDownloadUtil and reports progress, completion or an error. cancel sets a flag that the copy
 * loop checks between reads, and disposes the request.
 */
package com.welbelix.baselib.net;

import com.welbelix.baselib.api.ApiService;
import com.welbelix.baselib.listener.DownloadCallBack;
import com.welbelix.baselib.utils.LogTools;
import com.welbelix.baselib.utils.SPDownloadUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;

import io.reactivex.disposables.Disposable;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.ResponseBody;

/**
 * Resumable download: asks for the bytes from range on, writes them into the file from that
 * offset and keeps the count written under the url in SPDownloadUtil. It runs on the calling
 * thread (the call adapter is synchronous), so call it off the main thread.
 */
public class RetrofitHttp {
    private static final String TAG = "RetrofitHttp";
    private static volatile RetrofitHttp instance;
    /**
     * Volatile because cancel runs on a different thread from the copy loop that reads it.
     */
    private volatile boolean canceled;
    private Disposable disposable;

    private RetrofitHttp() {
    }

    public static RetrofitHttp getInstance() {
        if (instance == null) {
            synchronized (RetrofitHttp.class) {
                if (instance == null) {
                    instance = new RetrofitHttp();
                }
            }
        }
        return instance;
    }

    public void downloadFile(final long range, final String url, final String fileName, final File dir,
                             final DownloadCallBack callBack) {
        canceled = false;
        HttpUrl httpUrl = url == null ? null : HttpUrl.parse(url);
        if (httpUrl == null) {
            callBack.onError("Bad url: " + url);
            return;
        }
        // For an https url with no explicit port, HttpUrl gives 443, so the base ends in :443/.
        // The full url still goes to executeDownload unchanged.
        String baseUrl = httpUrl.scheme() + "://" + httpUrl.host() + ":" + httpUrl.port() + "/";
        // A new empty interceptor list equals the cached empty one, so RetrofitManager reuses one
        // Retrofit per base url.
        ApiService apiService = RetrofitManager.getRetrofit(baseUrl, new ArrayList<Interceptor>()).create(ApiService.class);
        disposable = apiService.executeDownload("bytes=" + range + "-", url).subscribe(
                body -> writeFile(body, range, url, new File(dir, fileName), callBack),
                throwable -> {
                    LogTools.error(TAG, throwable);
                    callBack.onError(String.valueOf(throwable.getMessage()));
                });
    }

    private void writeFile(ResponseBody body, long range, String url, File file, DownloadCallBack callBack) {
        // total is the full file size. With range 500 and a body of 1500 bytes it is 2000, so
        // after 500 more bytes written reaches 1000 and progress is 50. An unknown length keeps
        // progress at 0.
        long total = body.contentLength() < 0 ? -1 : range + body.contentLength();
        long written = range;
        int lastProgress = -1;
        try (InputStream in = body.byteStream(); RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            // Starting from zero empties the file first, so bytes from an older, longer file do
            // not remain after the new content.
            if (range == 0) out.setLength(0);
            out.seek(range);
            byte[] buffer = new byte[8192];
            int len;
            while (!canceled && (len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                written += len;
                int progress = total > 0 ? (int) (written * 100 / total) : 0;
                // The offset is saved and reported only when the whole percent changes, not for
                // every 8 KB block.
                if (progress != lastProgress) {
                    lastProgress = progress;
                    SPDownloadUtil.getInstance().save(url, written);
                    callBack.onProgress(progress);
                }
            }
            SPDownloadUtil.getInstance().save(url, written);
        } catch (IOException e) {
            LogTools.error(TAG, e);
            // The offset reached is kept on failure, so a later download can pass it as range.
            SPDownloadUtil.getInstance().save(url, written);
            callBack.onError(String.valueOf(e.getMessage()));
            return;
        }
        if (canceled) {
            callBack.onError("Download canceled");
        } else {
            callBack.onCompleted();
        }
    }

    public void cancel() {
        canceled = true;
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }
}
