/*
 * Provides file system helpers: the external storage root captured at class load, creation of a
 * file's missing parent directories, and a byte-for-byte copy between two paths that reports
 * success as true or false instead of throwing.
 */
package com.liu.thingtodo.util;

import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {
    /**
     * The external storage root path, read once when the class loads.
     */
    public static final String externalStorage = Environment.getExternalStorageDirectory().getAbsolutePath();


    /**
     * The file must have a parent path; mkdirs creates every missing level, and its result is not
     * checked.
     */
    public static void ensureParentDir(File file){
        File parent = file.getParentFile();
        if(!parent.exists()){
            parent.mkdirs();
        }
    }

    /**
     * @param src pathname of source file
     * @param dest pathname of target file
     * */
    public static boolean copyFile(String src, String dest){
        File srcFile = new File(src);
        if(!srcFile.exists()){
            return false;
        }

        File desFile = new File(dest);

        BufferedInputStream bufferedInputStream = null;
        BufferedOutputStream bufferedOutputStream= null;

        try {
            if(!desFile.exists()) desFile.createNewFile();

            bufferedInputStream = new BufferedInputStream(new FileInputStream(srcFile));
            // Opening FileOutputStream on an existing destination truncates it, so the copy
            // overwrites rather than appends.
            bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(desFile));

            byte[] buffer = new byte[1024];
            int n = 0;
            // Reads up to 1024 bytes per pass and writes only the n bytes actually read, stopping
            // when read returns -1 at end of file.
            while((n = bufferedInputStream.read(buffer)) != -1){
                bufferedOutputStream.write(buffer, 0, n);
            }
        } catch (Exception e) {
            // Any failure while creating, opening or copying yields false, and the finally block
            // still closes whichever stream was opened.
            return false;
        }finally {
            if(bufferedInputStream != null){
                try {
                    bufferedInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if(bufferedOutputStream != null){
                try {
                    bufferedOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return true;
    }
}
