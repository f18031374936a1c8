/*
 * Wraps a File with an empty path in a FileBody for the picture route.
 */
package com.mitanix.main.httpserver;

import com.yanzhenjie.andserver.framework.body.FileBody;

import java.io.File;

public class ImageController {

    public FileBody getRoute1Pic() {
        return new FileBody(new File(""));
    }

 }
