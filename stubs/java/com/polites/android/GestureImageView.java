/*
 * Stand-in for GestureImageView (com.polites.android), which no registry serves: an ImageView that
 * a double tap zooms to twice its size and back.
 */
package com.polites.android;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

public class GestureImageView extends ImageView {

    private final GestureDetector detector;

    public GestureImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only a double tap scales this view here, to twice its size and back, and pinch or drag
        // gestures do nothing, unlike GestureImageView, which zooms by pinching and pans by
        // dragging.
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float scale = getScaleX() > 1f ? 1f : 2f;
                setPivotX(e.getX());
                setPivotY(e.getY());
                setScaleX(scale);
                setScaleY(scale);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return detector.onTouchEvent(event) || super.onTouchEvent(event);
    }
}
