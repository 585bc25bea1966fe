// Small replacement for the photo module's FileUtils, written from the app's calls:
// saveBitmap(bm, name) writes <tmp>/photo/<name>.jpg and returns its plain absolute path
// (<tmp> is java.io.tmpdir, the app's cache dir on Android); deleteFile(file) deletes recursively.
package com.yy.photo.util;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {

    public static String saveBitmap(Bitmap bm, String name) {
        File dir = new File(System.getProperty("java.io.tmpdir"), "photo");
        dir.mkdirs();
        File file = new File(dir, name + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            Log.e("FileUtils", "saveBitmap " + file, e);
        }
        return file.getAbsolutePath();
    }

    public static void deleteFile(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }
}
