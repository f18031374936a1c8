package com.mitanix.common.update

import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.mitanix.common.FileOperationCallback
import com.welbelix.baselib.BaseApplication
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.nio.ByteBuffer
import java.util.zip.ZipFile

/**
 *
 *@path：com.mitanix.common.update
 *
 */
class UnZipUtil {
    //创建存储空间
    var destFile: String?
    var context: Context? = null

    /**
     * BaseApplication.sApplication must be set before construction, or the !! throws
     * NullPointerException.
     */
    constructor(){
        this.destFile = BaseApplication.sApplication!!.filesDir.path
        context = BaseApplication.sApplication
    }



    /**
     * This is an ordinary method that happens to share the class name, not a constructor; calling
     * it only reads sApplication into context again.
     */
    fun UnZipUtil() {
        context = BaseApplication.sApplication
    }



    // 只读取压缩包大小，不做删除
    fun deleteFile() {
        val targetFileName = File(BaseApplication.sApplication!!.filesDir, "webzip.zip")
        if (targetFileName.exists()) {
            val result = targetFileName.length()
        }
    }

    //把压缩包拷贝到APP目录
    //strOutFileName是目标文件名，sourceFilePath是将要被复制的源文件名（包含路径）
    fun copyDataFromAssertToPath(strOutFileName: String?, sourceFilePath: String?) {
        try {
            // The asset path is relative to the assets folder; a null context or sourceFilePath
            // makes !! throw NullPointerException, which the IOException catch does not handle.
            var source = context!!.assets.open(sourceFilePath!!)
            val myOutput = FileOutputStream(strOutFileName)
            val data = ByteBuffer.allocate(1024)
            var count: Int
            // Reads through the ByteBuffer's 1024-byte backing array; read returns -1 at end of
            // stream, which ends the loop.
            while (true) {
                count = source.read(data.array())
                if (count < 0) break
                myOutput.write(data.array(), 0, count)
            }
            myOutput.flush()
            source.close()
            myOutput.close()
        } catch (e: IOException) {
            // The error is only printed, so the caller gets no sign that the copy failed.
            e.printStackTrace()
        }
    }

    //把压缩包拷贝到APP目录
    //strOutFileName是目标文件名，sourceFilePath是将要被复制的源文件名（包含路径）
    fun copyDataToPath(strOutFileName: String?, sourceFilePath: String?) {
        try {
            // The output file is created or truncated before the source is opened, so a missing
            // source still leaves an empty destination file.
            val myOutput = FileOutputStream(strOutFileName)
            val sourceFile = File(sourceFilePath)
            var source = FileInputStream(sourceFile)
            val data = ByteBuffer.allocate(1024)
            var count: Int
            while (true) {
                count = source.read(data.array())
                if (count < 0) break
                myOutput.write(data.array(), 0, count)
            }
            myOutput.flush()
            source.close()
            myOutput.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    companion object {
        private val tag = "UN_ZIP_UTIL"

        /**
         * Canonical paths resolve '..' segments and symbolic links, so the entry a/../../x under
         * /data/h5 becomes /data/x and fails the check. Appending the separator keeps a sibling
         * such as /data/h5x from matching the prefix /data/h5.
         */
        private fun isInside(base: File, file: File): Boolean {
            val basePath = base.canonicalPath
            val filePath = file.canonicalPath
            return filePath == basePath || filePath.startsWith(basePath + File.separator)
        }

        //解压文件
        fun unZip(zipPath: String?, unZipPath: String, callback: FileOperationCallback) {
            //判断zip、unZip路径是否有效
            if (TextUtils.isEmpty(zipPath)
                || TextUtils.isEmpty(unZipPath)
            ) {
                // This is thrown before the try, so it escapes this function and the callback is
                // not called.
                throw FileNotFoundException("file is null")
            }


            try {
                //将数据转为ZipFile、File对象
                val zipFile = File(zipPath)
                val unZipFile = File(unZipPath)
                // The result of mkdirs is not checked; if it fails, the error appears later when
                // an entry is opened for writing.
                if (!unZipFile.exists()) unZipFile.mkdirs()

                val buffer = ByteBuffer.allocate(1024)
                var source: BufferedInputStream? = null

                //获取ZipFile对象
                val zip = ZipFile(zipFile)
                val entries = zip.entries()
                //遍历列表
                while (entries.hasMoreElements()) {
                    val entry = entries.nextElement()
                    Log.d(tag, entry.name)
                    //在解压目标文件夹生成与压缩文件结构一致的文件列表
                    val filePath =
                        unZipPath + File.separator + entry.name

                    // Skips every path containing __MACOSX anywhere, both the directory entries
                    // and the files inside them.
                    if (filePath.contains("__MACOSX")) continue

                    val file = File(filePath)
                    // The thrown IOException is caught below and ends in failed(); entries
                    // extracted before it stay on disk.
                    if (!isInside(unZipFile, file)) throw IOException("invalid zip entry: " + entry.name)
                    // Directory entries end in '/'. Neither branch creates missing parents, so a
                    // file entry whose folder was not listed earlier throws FileNotFoundException
                    // and ends in failed().
                    if (filePath.endsWith("/")) {
                        if (!file.exists()) file.mkdir()
                    } else {
                        //将压缩文件内容写入到这个文件中
                        val fos = BufferedOutputStream(FileOutputStream(filePath))
                        source = BufferedInputStream(zip.getInputStream(entry))

                        // Stopping when read returns 0 as well as -1 is harmless, because a read
                        // with a positive length blocks until there is data or the stream ends.
                        while (true) {
                            val read = source.read(buffer.array(), 0, 1024)
                            if (read > 0) {
                                fos.write(buffer.array(), 0, read)
                            } else {
                                break
                            }
                        }
                        //关闭流
                        fos.flush()
                        fos.close()
                        source.close()
                    }
                }

                // source holds only the last file entry's stream, which the loop has already
                // closed.
                source?.close()
                zip.close()
                callback.operated("file://" + unZipPath + "/dist/index.html#/")
            } catch (e: IOException) {
                callback.failed()
                e.printStackTrace()
            }
        }

        //解压文件
        fun unZip(zipPath: String?, unZipPath: String): String {
            //判断zip、unZip路径是否有效
            if (TextUtils.isEmpty(zipPath)
                || TextUtils.isEmpty(unZipPath)
            ) {
                throw FileNotFoundException("file is null")
            }


            // Extracts exactly as the callback variant does, but reports the result by return
            // value instead.
            try {
                //将数据转为ZipFile、File对象
                val zipFile = File(zipPath)
                val unZipFile = File(unZipPath)
                if (!unZipFile.exists()) unZipFile.mkdirs()

                val buffer = ByteBuffer.allocate(1024)
                var source: BufferedInputStream? = null

                //获取ZipFile对象
                val zip = ZipFile(zipFile)
                val entries = zip.entries()
                //遍历列表
                while (entries.hasMoreElements()) {
                    val entry = entries.nextElement()
                    Log.d(tag, entry.name)
                    //在解压目标文件夹生成与压缩文件结构一致的文件列表
                    val filePath =
                        unZipPath + File.separator + entry.name

                    if (filePath.contains("__MACOSX")) continue

                    val file = File(filePath)
                    // An escaping entry makes the whole call return an empty string, while earlier
                    // entries are already written.
                    if (!isInside(unZipFile, file)) throw IOException("invalid zip entry: " + entry.name)
                    if (filePath.endsWith("/")) {
                        if (!file.exists()) file.mkdir()
                    } else {
                        //将压缩文件内容写入到这个文件中
                        val fos = BufferedOutputStream(FileOutputStream(filePath))
                        source = BufferedInputStream(zip.getInputStream(entry))

                        while (true) {
                            val read = source.read(buffer.array(), 0, 1024)
                            if (read > 0) {
                                fos.write(buffer.array(), 0, read)
                            } else {
                                break
                            }
                        }
                        //关闭流
                        fos.flush()
                        fos.close()
                        source.close()
                    }
                }

                source?.close()
                zip.close()
                // Returns the extraction directory itself, not the page URL that the callback
                // variant builds.
                return unZipPath
            } catch (e: IOException) {
                e.printStackTrace()
                return ""
            }
        }

    }
}
