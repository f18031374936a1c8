/*
 * Shrinks an image file by subsampling so it fits roughly within a maximum width and height. The
 * result is saved as a full-quality JPEG, and the method returns the output path, or "" when
 * decoding or saving fails.
 */
package com.mitanix.smart.feedback.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapCompressUtil {

    public static String compressScale(String srcPath, String outPath, int maxWidth, int maxHeight) throws FileNotFoundException {

        BitmapFactory.Options opts = new BitmapFactory.Options();
        // This first pass reads only the image dimensions, without decoding any pixels.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, opts);
        int scaleX = opts.outWidth / maxWidth;
        int scaleY = opts.outHeight / maxHeight;
        // The larger integer ratio wins: a 4000x3000 image with limits of 1000x1000 gives scaleX 4
        // and scaleY 3, so scale is 4.
        int scale = scaleX <= scaleY ? scaleY : scaleX;
        //采样率压缩

        opts.inJustDecodeBounds = false;
        opts.inSampleSize = scale;

        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, opts);

        if (bitmap != null && storeImage(bitmap,outPath)) {
            return outPath;
        } else return "";
    }

    /**
     * 保存到本地
     */
    public static boolean storeImage(Bitmap bitmap, String path) throws FileNotFoundException {
        FileOutputStream fos = new FileOutputStream(path);
        boolean compressed;
        try {
            compressed = bitmap.compress(Bitmap.CompressFormat.JPEG,  100, fos);
        } finally {
            try {
                fos.close();
            } catch (IOException ignored) {
            }
        }
        return compressed;
    }
}
