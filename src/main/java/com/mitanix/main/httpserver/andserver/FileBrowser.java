package com.mitanix.main.httpserver.andserver;

import com.yanzhenjie.andserver.error.NotFoundException;
import com.yanzhenjie.andserver.framework.body.StringBody;
import com.yanzhenjie.andserver.framework.website.BasicWebsite;
import com.yanzhenjie.andserver.http.HttpMethod;
import com.yanzhenjie.andserver.http.HttpRequest;
import com.yanzhenjie.andserver.http.HttpResponse;
import com.yanzhenjie.andserver.http.ResponseBody;
import com.yanzhenjie.andserver.util.DigestUtils;
import com.yanzhenjie.andserver.util.MediaType;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

/**
 * Serves every file under a folder at its relative path (GET and HEAD). Files go out as the local
 * {@link FileBody}, which gives .js files a UTF-8 JavaScript type. A folder path without the
 * trailing "/" is redirected to the path with it; a folder path with it gets an HTML listing.
 */
public class FileBrowser extends BasicWebsite {

    private final String mRootPath;

    public FileBrowser(String rootPath) {
        mRootPath = rootPath;
    }

    @Override
    public boolean intercept(HttpRequest request) {
        HttpMethod method = request.getMethod();
        return (method == HttpMethod.GET || method == HttpMethod.HEAD) && findPathFile(request.getPath()) != null;
    }

    @Override
    public String getETag(HttpRequest request) throws Throwable {
        File file = findPathFile(request.getPath());
        if (file == null) return null;
        return DigestUtils.md5DigestAsHex(file.getAbsolutePath() + ":" + file.lastModified() + ":" + file.length());
    }

    @Override
    public long getLastModified(HttpRequest request) throws Throwable {
        File file = findPathFile(request.getPath());
        return file == null ? -1 : file.lastModified();
    }

    @Override
    public ResponseBody getBody(HttpRequest request, HttpResponse response) throws IOException {
        String httpPath = request.getPath();
        File file = findPathFile(httpPath);
        if (file == null) throw new NotFoundException(httpPath);
        if (file.isFile()) return new FileBody(file);

        if (!httpPath.endsWith("/")) {
            response.sendRedirect(addEndSlash(httpPath) + queryString(request));
            return new StringBody("");
        }

        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(httpPath).append("</title></head><body><h3>").append(httpPath).append("</h3><ul>");
        File[] children = file.listFiles();
        if (children != null) {
            Arrays.sort(children);
            for (File child : children) {
                String name = child.getName() + (child.isDirectory() ? "/" : "");
                html.append("<li><a href=\"").append(httpPath).append(name).append("\">").append(name).append("</a></li>");
            }
        }
        html.append("</ul></body></html>");
        return new StringBody(html.toString(), MediaType.TEXT_HTML);
    }

    /**
     * The file or folder under the root that the path names, or null when there is none or the
     * path leaves the root.
     */
    private File findPathFile(String httpPath) {
        try {
            File root = new File(mRootPath).getCanonicalFile();
            File file = new File(root, trimSlash(httpPath)).getCanonicalFile();
            boolean insideRoot = file.equals(root) || file.getPath().startsWith(root.getPath() + File.separator);
            return insideRoot && file.exists() ? file : null;
        } catch (IOException e) {
            return null;
        }
    }
}
