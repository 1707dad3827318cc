/*
 * Downloads an image URL on a new thread into the app's external pictures folder, then reports the
 * saved path to the listener on the main thread.
 */
package com.telvolio.webapp.utils;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

public class DownPicUtil {

    public interface DownFinishListener {
        void getDownPath(String s);

        void onDownPath(List<String> strings);
    }

    public static void downPic(Context context, String url, DownFinishListener listener) {
        Handler handler = new Handler(context.getMainLooper());
        new Thread(() -> {
            File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                    System.currentTimeMillis() + ".jpg");
            try (InputStream in = new URL(url).openStream()) {
                Files.copy(in, file.toPath());
                // Posting through the handler makes getDownPath run on the main looper. On any
                // exception only the stack trace is printed, and the listener is not called.
                handler.post(() -> listener.getDownPath(file.getPath()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
    }
}
