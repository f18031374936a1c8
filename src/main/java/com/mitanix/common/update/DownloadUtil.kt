/*
 * Downloads a zip archive from a URL into the app-private file webzip.zip, then extracts the
 * archive at sourcePath into unZipPath with UnZipUtil.unZip. One downloadResource variant runs on
 * a new thread and reports only through FileOperationCallback. The other first deletes both
 * directories, then blocks and returns the extraction path or an empty string. The unzip step
 * reads sourcePath, so that constant must name the file openFileOutput writes. openBrowser
 * separately hands a local file to an activity that can view it.
 */
package com.mitanix.common.update

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.util.Log
import androidx.core.content.FileProvider
import com.mitanix.common.FileOperationCallback
import com.mitanix.common.utils.AppGlobalConst
import com.welbelix.baselib.BaseApplication
import com.welbelix.baselib.utils.LogTools
import com.welbelix.baselib.utils.toast
import java.io.File
import java.net.URL

/**
 *
 *@function 插件下载与更新
 *
 *@path：com.mitanix.common.update
 *
 */
class DownloadUtil {
    companion object {
         /**
          * These are getters, so each read returns AppGlobalConst's current value rather than one
          * captured when the companion loads.
          */
         val sourcePath get() = AppGlobalConst.ZIP_H5_PATH   //存储下载文件的目录
         val unZipPath get() = AppGlobalConst.UNZIP_H5_PATH

        /**
         * 下载模块
         */
        fun downloadResource(path: String, callback: FileOperationCallback) {
            // The caller returns at once; the outcome arrives on this worker thread, through
            // operated from unZip or through failed.
            Thread(Runnable {
                try {
                    val context = BaseApplication.sApplication
                    val url = URL(path)
                    val conn = url.openStream()
                    // MODE_PRIVATE truncates any existing webzip.zip; if sApplication is null, fos
                    // is null and the bytes are read but not written.
                    val fos = context?.openFileOutput("webzip.zip", Context.MODE_PRIVATE)
                    var size = 0
                    var len = -1
                    val buf = ByteArray(1024)
                    try {
                        // Copies in chunks of up to 1024 bytes until read returns -1; for example,
                        // reads of 1024, 1024 and 452 bytes give size 2500.
                        while (conn.read(buf).also { len = it } > 0) {
                            fos?.write(buf, 0, len)
                            size += len
                        }
                        LogTools.debug("DownloadUtil", "下载完成" + size)
                    } finally {
                        //关闭资源
                        conn.close()
                        fos?.close()
                    }

                    // Runs only after the finally block has closed both streams, so the archive is
                    // fully written before it is opened.
                    UnZipUtil.unZip(sourcePath, unZipPath, callback)
                } catch (e: Exception) {
                    // Catches any exception from the download, and the empty-path
                    // FileNotFoundException that unZip throws before its own try.
                    println(e.message)
                    callback.failed()
                }
            }).start()
        }

        /**
         * 下载模块
         */
        fun downloadResource(path: String): String {
            // Both the old archive and the old extracted tree are removed before the download, so
            // no files from an earlier archive remain.
            deleteFileDir(File(sourcePath))
            deleteFileDir(File(unZipPath))

            try {
                val context = BaseApplication.sApplication
                val url = URL(path)
                val conn = url.openStream()
                val fos = context?.openFileOutput("webzip.zip", Context.MODE_PRIVATE)
                var size = 0
                var len = -1
                val buf = ByteArray(1024)
                try {
                    while (conn.read(buf).also { len = it } > 0) {
                        fos?.write(buf, 0, len)
                        size += len
                    }
                    LogTools.debug("DownloadUtil", "下载完成" + size)
                } finally {
                    //关闭资源
                    conn.close()
                    fos?.close()
                }

                // Returns unZipPath on success; unZip itself returns an empty string on an
                // IOException.
                return UnZipUtil.unZip(sourcePath, unZipPath)
            } catch (e: Exception) {
                println(e.message)
                return ""
            }
        }

        /**
         * Deletes recursively: plain files first, then each subdirectory depth-first, then the
         * emptied directory; a missing path does nothing.
         */
        private fun deleteFileDir(path: File) {
            if (!path.exists()) return

            if (path.isFile) {
                path.delete()
                return
            }

            path.listFiles().forEach {
                if (it.isFile) {
                    it.delete()
                } else if (it.isDirectory) {
                    deleteFileDir(it)
                }
            }

            //删除空文件夹
            path.delete()
        }
    }

    //打开系统的浏览器
    fun openBrowser(context: Context, path: String?) {
        val intent = Intent()
        val uri: Uri
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, "com.mitanix.esmartbu.iot.epro.fileProvider", File(path))
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        } else {
            uri = Uri.fromFile(File(path))
        }
        intent.action = Intent.ACTION_VIEW
        intent.data = uri
        // The chooser opens only when some activity can handle ACTION_VIEW for this URI; otherwise
        // a toast is shown.
        if (intent.resolveActivity(context.packageManager) != null) {
        val componentName = intent.resolveActivity(context.packageManager)
            Log.d("componentName", "componentName = " + componentName.className)
            context.startActivity(Intent.createChooser(intent, "please_select_browser"))
        } else {
            toast(context,"please_download_browser")
        }
    }

}
