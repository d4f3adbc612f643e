/*
 * Shows the About screen: a title bar with a back button, the app version from Config, and a QR
 * code image fetched from a fixed URL through the app's ImageLoader. The back button and the
 * hardware back key both just finish the activity.
 */
package com.android.abfw.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.gaf.cus.client.pub.util.Config;
import com.gaf.cus.client.pub.util.ImageLoader;
import com.gyf.barlibrary.ImmersionBar;

/**
 *@describe:帮助界面
 */
public class HelpActivity extends Activity{
    private Button back;
    private Button upload;
    private TextView title_tv;
    private TextView version_text;
    private ImageView qrCode;
    //记录文件大小
    long fileSize;
    // 记录下载大小
    int downLoadFileSize;

    private View mMidview = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /*去除标题*/
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requestWindowFeature above must come before setContentView, because window features have
        // to be requested before any content is added.
        setContentView(R.layout.help);
        // Pads the content for a white status bar and uses dark status bar text.
        ImmersionBar.with(this)
                .fitsSystemWindows(true, R.color.white)
                .statusBarDarkFont(true, 0.2f)
                .init();
        mMidview = findViewById(R.id.title_view);
        title_tv = (TextView) mMidview.findViewById(R.id.title_text);
        qrCode = (ImageView) findViewById(R.id.qrCode);
        upload = (Button) mMidview.findViewById(R.id.btn_next);
        back = (Button) mMidview.findViewById(R.id.btn_back);
        back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        title_tv.setText("关于产品");
        // INVISIBLE keeps the button's space, so the title stays in place.
        upload.setVisibility(View.INVISIBLE);
        version_text = (TextView) findViewById(R.id.version_text);
        // Shown as V followed by the version name.
        version_text.setText("V "+Config.getVerName(this));
        //二维码异步加载
        ImageLoader imageLoader = new ImageLoader(this, Config.FILEPATH, R.drawable.image_loading, true, false);
       // 二维码网络url
        String qCodeUrl = "http://qrcode.example/ewm/erweima.png";
        // Loads the image asynchronously, using a loader built with Config.FILEPATH and the
        // image_loading drawable.
        imageLoader.DisplayImage(qCodeUrl, qrCode, this);
    }
    /**
     * Handles the back key by finishing and returning true, which consumes the event; any other
     * key goes to the default handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
