/*
 * Lists recorded marks: each map's "time" in seconds is shown as hours, minutes and seconds, and
 * each row is named by its position. The name, the time and the delete icon are registered as
 * child clicks for the host to handle.
 */
package com.android.abfw.adapter;

import android.content.Context;

import com.android.abfw.ui.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gaf.cus.client.pub.util.Log;

import java.util.List;
import java.util.Map;

public class RecordMarkAdapter extends BaseQuickAdapter<Map<String, Object>, BaseViewHolder>
{

  private Context context;

  public RecordMarkAdapter(Context context, List<Map<String, Object>> data) {
    super(R.layout.recordmarkitem, data);
    this.context=context;
  }

  @Override
  protected void convert(BaseViewHolder helper, Map<String, Object> item) {
    // A missing time counts as 0, which shows as "00:00:00".
    int time=item.get("time")==null?0: (int)item.get("time");
    Log.e("time>>>>>>>>>>>>>",time+"aaaaaaaaaa");
    String times=ShowTime(time);
    Log.e("times>>>>>>>>>>>>>",times+"aaaaaaaaaa");
    // The position suffix starts at 0, so the first mark is shown with 0.
    helper.setText(R.id.item_time_text, times)
            .setText(R.id.name_text, "标记位置"+String.valueOf(helper.getLayoutPosition()))
            .addOnClickListener(R.id.name_text)
            .addOnClickListener(R.id.item_time_text)
            .addOnClickListener(R.id.delete_image);
  }

  /**
   * Splits whole seconds into parts: 3725 gives 62 minutes, which is 1 hour and 2 minutes, with 5
   * seconds left, so the result is "01:02:05". Hours do not wrap at a day, so 90000 gives
   * "25:00:00".
   */
  public String ShowTime(int time) {
    int totleSecond=time; // 总秒数
    int minute=totleSecond/60;//秒数 /60 = 分钟
    int hour=minute/60; //分钟 /60=小时
    int second=totleSecond%60;  //剩余的秒数
    int minutes=minute%60;//计算剩余的分钟
    return String.format("%02d:%02d:%02d", hour, minutes, second);
  }

}
