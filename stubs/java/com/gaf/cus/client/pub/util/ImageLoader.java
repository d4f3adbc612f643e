/*
 * Stand-in for the maker's client library (see ../entity/PubData.java): shows a picture from a URL,
 * downloaded on a worker thread and kept in a file cache; the placeholder shows until it arrives or
 * when it cannot be had.
 */
package com.gaf.cus.client.pub.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageLoader {

    private final File cacheDir;
    private final int stubRes;

    public ImageLoader(Context context, String cacheDir, int stubRes, boolean useMemory, boolean round) {
        this.cacheDir = new File(cacheDir == null ? context.getCacheDir().getPath() : cacheDir);
        this.stubRes = stubRes;
    }

    public void DisplayImage(final String url, final ImageView imageView, final Activity activity) {
        if (stubRes != 0) imageView.setImageResource(stubRes);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = load(url);
                if (bitmap == null) return;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        imageView.setImageBitmap(bitmap);
                    }
                });
            }
        }).start();
    }

    private Bitmap load(String url) {
        cacheDir.mkdirs();
        File cached = new File(cacheDir, String.valueOf(url.hashCode()));
        if (!cached.exists()) {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(5000);
                try (InputStream in = connection.getInputStream(); FileOutputStream out = new FileOutputStream(cached)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                }
            } catch (Exception e) {
                cached.delete();
                Log.e("ImageLoader", url + ": " + e);
                return null;
            }
        }
        return BitmapFactory.decodeFile(cached.getPath());
    }
}
