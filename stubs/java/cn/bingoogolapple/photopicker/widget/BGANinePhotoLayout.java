/*
 * Stand-in for BGAPhotoPicker's nine-photo grid (cn.bingoogolapple.photopicker), which no registry
 * serves: the photos it holds and the one last tapped.
 */
package cn.bingoogolapple.photopicker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class BGANinePhotoLayout extends LinearLayout {

    /**
     * Nothing here fills the list or records taps, unlike the library's grid, so the clicked
     * position stays 0.
     */
    private final ArrayList<String> photos = new ArrayList<>();
    private int currentClickItemPosition;

    public BGANinePhotoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getItemCount() {
        return photos.size();
    }

    public ArrayList<String> getData() {
        return photos;
    }

    public String getCurrentClickItem() {
        return photos.get(currentClickItemPosition);
    }

    public int getCurrentClickItemPosition() {
        return currentClickItemPosition;
    }
}
