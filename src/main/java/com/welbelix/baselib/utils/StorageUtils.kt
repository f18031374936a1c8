package com.welbelix.baselib.utils

import android.content.Context
import android.os.Environment
import java.io.File

/**
 * App-owned file locations.
 */
object StorageUtils {
    /**
     * The app's external pictures dir (no permission needed), else its internal files dir.
     */
    fun getFileDirectory(context: Context): File {
        val dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: context.filesDir
        if (!dir.exists()) dir.mkdirs()
        return dir
    }
}
