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
        // Extension is the text after the last dot, e.g. "a/b.jpg" gives "jpg"; with no dot the
        // whole path is compared. Matching is case-sensitive, so "JPG" matches nothing.
        String endStr = filepath.substring(filepath.lastIndexOf(".") + 1);
        if("png".equals(endStr) || "jpg".equals(endStr) || "jpeg".equals(endStr)) {
            Glide.with(mContext).load(item.get("path")).centerCrop().into((ImageView) helper.getView(R.id.iv_photo));
        } else if("3gp".equals(endStr)){
            // Any extension other than these five leaves the image view untouched.
            helper.setImageResource(R.id.iv_photo, R.drawable.icons_video);
        } else if("amr".equals(endStr)) {
            helper.setImageResource(R.id.iv_photo, R.drawable.icons_voice);
        }

        helper.addOnClickListener(R.id.iv_photo)
                .addOnClickListener(R.id.iv_delete);

    }
}
