/*
 * Stand-in for the LongClickImage of the momo zxing helper, which no package registry serves:
 * only the members the app calls, written from their callers, decoding with zxing core.
 */
package com.momo.zxing.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.InputStream;
import java.net.URL;

public class LongClickImage {

    public interface LongClickResult {
        void getResult(String result);
    }

    /**
     * Decodes the QR code of the image at imgUrl off the main thread; none gives no result.
     */
    public LongClickImage(Context context, String imgUrl, LongClickResult result) {
        Handler handler = new Handler(context.getMainLooper());
        new Thread(() -> {
            try (InputStream in = new URL(imgUrl).openStream()) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                int[] pixels = new int[width * height];
                bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
                String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                        new RGBLuminanceSource(width, height, pixels)))).getText();
                handler.post(() -> result.getResult(text));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
    }
}
