/*
 * Wraps the Album picker: each entry point first makes sure Album has been initialised once, with
 * a loader that hands images to Glide. It then opens either a multi-select picker with camera or a
 * read-only gallery preview.
 */
package com.android.abfw.util;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.yanzhenjie.album.Action;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumConfig;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.AlbumLoader;

import java.util.ArrayList;

/**
 * 相册工具（Album）：选图（可拍照）与大图预览。
 */
public class AlbumUtils {

    /**
     * Static, so the context of the first call is the one Album is configured with for the rest of
     * the process.
     */
    private static boolean configured;

    /**
     * 相册只能配置一次：图片交给 Glide 显示。
     */
    private static void configure(Context context) {
        if (configured) {
            return;
        }
        configured = true;
        Album.initialize(AlbumConfig.newBuilder(context).setAlbumLoader(new AlbumLoader() {
            @Override
            public void load(ImageView imageView, AlbumFile albumFile) {
                // An album file is loaded by its path through the string overload, so both kinds
                // of request reach Glide the same way.
                load(imageView, albumFile.getPath());
            }

            @Override
            public void load(ImageView imageView, String url) {
                Glide.with(imageView.getContext()).load(url).into(imageView);
            }
        }).build());
    }

    /**
     * 从相册选择或拍摄照片，最多 9 张；checked 为已选中的照片，可为 null。
     */
    public static void addPhoto(Activity activity, ArrayList<AlbumFile> checked, Action<ArrayList<AlbumFile>> action) {
        configure(activity);
        com.yanzhenjie.album.api.ImageMultipleWrapper wrapper = Album.image(activity)
                .multipleChoice()
                .camera(true)
                .columnCount(3)
                .selectCount(9);
        if (checked != null) {
            // Photos passed in appear already ticked when the picker opens.
            wrapper.checkedList(checked);
        }
        // The action receives the chosen files when the picker returns a result.
        wrapper.onResult(action).start();
    }

    /**
     * 预览照片，从 position 张开始。
     */
    public static void photoClick(Context context, ArrayList<AlbumFile> files, int position) {
        configure(context);
        Album.galleryAlbum(context)
                .checkedList(files)
                .currentPosition(position)
                .checkable(false)
                .start();
    }
}
