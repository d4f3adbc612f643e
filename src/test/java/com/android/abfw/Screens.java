/*
 * Paints the activity's decor view onto a white bitmap, dims it, centres the latest showing dialog
 * over it, writes the result as a PNG and returns that file.
 */
package com.android.abfw;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/** Test helper: draws an activity's window, with the dialog showing over it, into target/screens/NAME.png. */
public final class Screens {

    public static File save(Activity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // A decor view not yet laid out has width and height 0, which createBitmap rejects, so a
        // 1080 by 1920 canvas is used instead.
        int width = decor.getWidth() > 0 ? decor.getWidth() : 1080;
        int height = decor.getHeight() > 0 ? decor.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        decor.draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View window = dialog.getWindow().getDecorView();
            // Alpha 0x66 is 102 of 255, about 40% black over the activity.
            canvas.drawColor(0x66000000);
            canvas.save();
            // Centres the dialog: a 1080-wide canvas and an 800-wide dialog give an x offset of
            // 140.
            canvas.translate((width - window.getWidth()) / 2f, (height - window.getHeight()) / 2f);
            window.draw(canvas);
            canvas.restore();
        }
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
