/*
 * Stand-in for BGAPhotoPicker's preview screen (cn.bingoogolapple.photopicker), which no registry
 * serves: only the intents CommonActivity builds for it (nothing in the app calls that preview).
 */
package cn.bingoogolapple.photopicker.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.io.File;
import java.util.ArrayList;

/**
 * Unlike the library's preview screen, which displays the photos, this stub has no onCreate and
 * shows nothing.
 */
public class BGAPhotoPreviewActivity extends Activity {

    public static Intent newIntent(Context context, File saveDir, String photo) {
        ArrayList<String> photos = new ArrayList<>();
        photos.add(photo);
        return newIntent(context, saveDir, photos, 0);
    }

    public static Intent newIntent(Context context, File saveDir, ArrayList<String> photos, int current) {
        return new Intent(context, BGAPhotoPreviewActivity.class).putExtra("SAVE_DIR", saveDir)
                .putStringArrayListExtra("PHOTOS", photos).putExtra("CURRENT", current);
    }
}
