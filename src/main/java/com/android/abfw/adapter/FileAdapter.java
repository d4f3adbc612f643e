package com.android.abfw.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.android.abfw.ui.R;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;
import java.util.Map;

/**
 * Lists attached files, picking a preview by the file extension in "path".
 */
public class FileAdapter extends BaseQuickAdapter<Map<String, Object>, BaseViewHolder> {
    private Context context;
    public FileAdapter(Context context, List<Map<String, Object>> filelist) {
        super(R.layout.file_item, filelist);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, Map<String, Object> item) {
        String filepath = item.get("path") == null ? "" : (String) item.get("path");
        // Extension is the text after the last dot, lower-cased, e.g. "a/b.JPG" gives "jpg"; with
        // no dot the whole path is compared.
        String endStr = filepath.substring(filepath.lastIndexOf(".") + 1).toLowerCase();
        // A recycled row drops the photo it showed or was still loading.
        Glide.with(mContext).clear((ImageView) helper.getView(R.id.iv_photo));
        if("png".equals(endStr) || "jpg".equals(endStr) || "jpeg".equals(endStr)) {
            Glide.with(mContext).load(item.get("path")).centerCrop().into((ImageView) helper.getView(R.id.iv_photo));
        } else if("3gp".equals(endStr)){
            helper.setImageResource(R.id.iv_photo, R.drawable.icons_video);
        } else if("amr".equals(endStr)) {
            helper.setImageResource(R.id.iv_photo, R.drawable.icons_voice);
        } else {
            // Any other extension shows no picture.
            helper.setImageResource(R.id.iv_photo, 0);
        }

        helper.addOnClickListener(R.id.iv_photo)
                .addOnClickListener(R.id.iv_delete);

    }
}
