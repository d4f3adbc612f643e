/*
 * Stand-in for the maker's client library (see ../entity/PubData.java): shows a picture from a URL,
 * which Glide downloads and caches; the placeholder shows until it arrives or when it cannot be had.
 */
package com.gaf.cus.client.pub.util;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class ImageLoader {

    private final int stubRes;

    public ImageLoader(Context context, String cacheDir, int stubRes, boolean useMemory, boolean round) {
        this.stubRes = stubRes;
    }

    public void DisplayImage(String url, ImageView imageView, Activity activity) {
        Glide.with(activity).load(url).placeholder(stubRes).error(stubRes).into(imageView);
    }
}
