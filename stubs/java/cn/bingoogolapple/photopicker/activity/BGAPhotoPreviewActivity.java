/*
 * Stand-in for BGAPhotoPicker's preview screen (cn.bingoogolapple.photopicker), which no registry
 * serves: it shows the chosen photo of a list; a tap shows the next one.
 */
package cn.bingoogolapple.photopicker.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.util.ArrayList;

public class BGAPhotoPreviewActivity extends Activity {

    private ArrayList<String> photos;
    private int current;
    private ImageView image;

    public static Intent newIntent(Context context, File saveDir, String photo) {
        ArrayList<String> photos = new ArrayList<>();
        photos.add(photo);
        return newIntent(context, saveDir, photos, 0);
    }

    public static Intent newIntent(Context context, File saveDir, ArrayList<String> photos, int current) {
        Intent intent = new Intent(context, BGAPhotoPreviewActivity.class);
        intent.putExtra("SAVE_DIR", saveDir);
        intent.putStringArrayListExtra("PHOTOS", photos);
        intent.putExtra("CURRENT", current);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        photos = getIntent().getStringArrayListExtra("PHOTOS");
        current = getIntent().getIntExtra("CURRENT", 0);
        image = new ImageView(this);
        setContentView(image);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                current = (current + 1) % photos.size();
                show();
            }
        });
        show();
    }

    private void show() {
        image.setImageBitmap(BitmapFactory.decodeFile(photos.get(current)));
    }
}
