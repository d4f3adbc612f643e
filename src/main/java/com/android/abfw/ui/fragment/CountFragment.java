/*
 * Shows three counts. Unfinished and waiting-to-upload records are counted from local dc_dc rows,
 * and the uploaded count comes from a server query. refresh() runs when the fragment is resumed
 * while visible or becomes visible again; it fills in the local counts at once, and handler fills
 * in the server count when the reply arrives.
 */
package com.android.abfw.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.abfw.model.dc_dc;
import com.android.abfw.ui.R;
import com.gaf.cus.client.pub.entity.PubData;
import com.gaf.cus.client.pub.service.PubCommonServiceImpl;

import org.litepal.LitePal;

import java.util.HashMap;
import java.util.Map;

/**
 * 统计：本机未完成、待上传的调查记录数，以及已上报的记录数（来自服务端）。
 */
public class CountFragment extends Fragment {

    private TextView unfinished_text, waiting_text, uploaded_text;

    /**
     * The uploaded count is set only on a reply with code "00"; otherwise the "-" placeholder
     * stays.
     */
    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            PubData data = (PubData) msg.obj;
            // The null check on uploaded_text avoids using a view that was never created.
            if (msg.arg1 == 0 && data != null && "00".equals(data.getCode()) && uploaded_text != null) {
                // QCOUNT is read as a Number and converted to int, so a value like 5.0 shows as
                // "5".
                uploaded_text.setText(String.valueOf(((Number) data.getData().get("QCOUNT")).intValue()));
            }
        }
    };

    public static CountFragment newInstance() {
        return new CountFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_count, container, false);
        unfinished_text = (TextView) view.findViewById(R.id.unfinished_text);
        waiting_text = (TextView) view.findViewById(R.id.waiting_text);
        uploaded_text = (TextView) view.findViewById(R.id.uploaded_text);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // 只在显示时向后台查询
        if (!isHidden()) {
            refresh();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // 隐藏的页签再次显示时刷新
        if (!hidden) {
            refresh();
        }
    }

    private void refresh() {
        // STATE "0" counts unfinished records, and STATE "1" or "2" counts records waiting to
        // upload.
        unfinished_text.setText(String.valueOf(LitePal.where("STATE = ?", "0").find(dc_dc.class).size()));
        waiting_text.setText(String.valueOf(LitePal.where("STATE = ? or STATE = ?", "1", "2").find(dc_dc.class).size()));
        // Shown until the server count arrives, and kept if the query fails.
        uploaded_text.setText("-");
        Map<String, Object> map = new HashMap<>();
        map.put("sqlType", "proc");
        map.put("sqlKey", "ANDROID_CUSTOM_VERSION_CLIENT.QUERY_DC_COUNT");
        new PubCommonServiceImpl().loadData(map, handler, 0);
    }
}
