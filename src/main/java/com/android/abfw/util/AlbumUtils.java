package com.android.abfw.util;

import android.app.Activity;
import android.content.Context;

import com.yanzhenjie.album.Action;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumFile;

import java.util.ArrayList;

/**
 * 相册工具（Album）：选图（可拍照）与大图预览。
 */
public class AlbumUtils {

    /**
     * 从相册选择或拍摄照片，最多 9 张；checked 为已选中的照片，可为 null。
     */
    public static void addPhoto(Activity activity, ArrayList<AlbumFile> checked, Action<ArrayList<AlbumFile>> action) {
        com.yanzhenjie.album.api.ImageMultipleWrapper wrapper = Album.image(activity)
                .multipleChoice()
                .camera(true)
                .columnCount(3)
                .selectCount(9);
        if (checked != null) {
            wrapper.checkedList(checked);
        }
        wrapper.onResult(action).start();
    }

    /**
     * 预览照片，从 position 张开始。
     */
    public static void photoClick(Context context, ArrayList<AlbumFile> files, int position) {
        Album.galleryAlbum(context)
                .checkedList(files)
                .currentPosition(position)
                .checkable(false)
                .start();
    }
}
