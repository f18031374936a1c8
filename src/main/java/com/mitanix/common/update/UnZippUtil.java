/*
 * Copies data into files and unpacks zip archives inside the app's storage. The instance methods
 * use the application context captured by the constructor, while unZip is static and needs no
 * instance. Both copy methods move bytes through a 1024-byte buffer until the input reports end of
 * stream. unZip extracts each archive entry under the target directory and skips macOS metadata
 * and entries that resolve outside that directory. I/O errors are printed and swallowed, so
 * callers get no failure signal except the FileNotFoundException for empty arguments.
 */
package com.mitanix.common.update;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.welbelix.baselib.BaseApplication;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class UnZippUtil {


    /**
     * Log tag used by unZip to log each entry name.
     */
    private static final String tag="UN_ZIP_UTIL";

    /**
     * Path of the application's internal files directory, read once when the instance is created.
     */
    String destFile=BaseApplication.Companion.getSApplication().getFilesDir().getPath();

    Context context;

    public UnZippUtil() {

        // Application context, which copyDataFromAssertToPath uses to reach the asset manager.
        context=BaseApplication.Companion.getSApplication();
    }

    /**
     * Removes webzip.zip from the files directory if present; the result of delete is ignored, so
     * a failed delete goes unnoticed.
     */
    public void deleteFile(){
        File file=new File(BaseApplication.Companion.getSApplication().getFilesDir(),"webzip.zip");

        if (file.exists()){
            file.delete();
        }
    }

    /**
     * Streams the named asset into filePath, overwriting any existing file there.
     */
    public  void copyDataFromAssertToPath(String filePath, String assertPath){
        try {
            InputStream inputStream=context.getAssets().open(assertPath);
            FileOutputStream fileOutputStream=new FileOutputStream(filePath);


            ByteBuffer buf= ByteBuffer.allocate(1024);
            //开始复制

            int len=0;

            // buf.array() is the buffer's backing 1024-byte array; for a 2500-byte input the
            // writes are 1024, 1024 and 452 bytes, then read returns -1 and the loop ends.
            while ( (len=inputStream.read(buf.array()))>=0){
                fileOutputStream.write(buf.array(),0,len);

            }

            fileOutputStream.flush();
            inputStream.close();
            fileOutputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Copies the file at destPath into filePath, so the second argument is the source and the
     * first is the target.
     */
    public  void copyDataToPath(String filePath, String destPath){
        try {
            FileOutputStream fileOutputStream=new FileOutputStream(filePath);
            File file=new File(destPath);
            InputStream inputStream=new FileInputStream(file);

            ByteBuffer buf= ByteBuffer.allocate(1024);
            //开始复制

            int len=0;

            while ( (len=inputStream.read(buf.array()))>=0){
                fileOutputStream.write(buf.array(),0,len);

            }
            fileOutputStream.flush();
            inputStream.close();
            fileOutputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * TextUtils.isEmpty is true for null or "", so either missing argument throws before any file
     * is touched.
     */
    public static void unZip(String zipFile, String descDir) throws FileNotFoundException {
        if(TextUtils.isEmpty(zipFile)||TextUtils.isEmpty(descDir)){
            throw new FileNotFoundException("file is null");
        }else{
            try {
                File pathFile=null;
                ZipEntry zip;
                String name="";
                File f=new File(zipFile);
                File out=new File(descDir);
                //使文件不能存在就创建
                if (!out.exists()) {
                    out.mkdirs();
                }
                ByteBuffer buf= ByteBuffer.allocate(1024);

                int len=0;
                BufferedOutputStream fos=null;
                BufferedInputStream bis=null;
                ZipFile zipf=new ZipFile(f);
                // Entries are visited in the archive's own order, each handled independently.
                for(Enumeration entries=zipf.entries(); entries.hasMoreElements(); ){
                    zip=(ZipEntry)entries.nextElement();

                    Log.d(tag,zip.getName());
                    name=descDir+ File.separator+zip.getName();

                    // Skips any entry with __MACOSX in its path, the resource-fork folders added
                    // by macOS archivers.
                    if (name.contains("__MACOSX")) {
                        continue;
                    }
                    //如果指定文件的路径表面是目录，就在本地创建该目录
                    pathFile =new File(name);
                    // skip entries that would land outside the target directory
                    if (!pathFile.getCanonicalPath().startsWith(out.getCanonicalPath()+File.separator)) {
                        // For an entry "../x" the canonical path is the parent of descDir, so it
                        // is skipped; appending the separator stops a sibling such as "files2"
                        // from matching "files".
                        continue;
                    }
                    // Directory entries end with "/"; mkdir creates only that one level.
                    if (name.endsWith("/")){
                        if (!pathFile.exists()) {
                         pathFile.mkdir();
                        }
                        continue;
                    }

                    fos=new BufferedOutputStream(new FileOutputStream(name+"/"));
                    bis=new BufferedInputStream(zipf.getInputStream(zip));
                    while ((len=bis.read(buf.array(),0,1024))>0){

                        fos.write(buf.array(),0,len);

                    }

                    // Each entry's streams are closed before the next entry opens new ones.
                    fos.flush();
                    fos.close();
                    bis.close();
                }

                // The last entry's stream is already closed, and closing it again has no effect.
                if (bis!=null)
                 bis.close();
                zipf.close();


            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


}
