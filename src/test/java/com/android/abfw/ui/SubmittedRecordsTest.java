package com.android.abfw.ui;

import static com.android.abfw.App.answer;
import static com.android.abfw.App.idle;
import static com.android.abfw.App.laidOut;
import static com.android.abfw.App.menu;
import static com.android.abfw.App.open;
import static com.android.abfw.App.question;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.android.abfw.App;
import com.android.abfw.Waits;
import com.android.abfw.ui.activity.FirstMainActivity;
import com.android.abfw.ui.activity.ModifyQuestionFillActivity;
import com.roughike.bottombar.BottomBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SubmittedRecordsTest extends App {

    /** Opens a list from the Mine tab and waits for its rows from the backend. */
    private static Activity list(int entry) throws Exception {
        Activity main = Robolectric.buildActivity(FirstMainActivity.class).setup().get();
        ((BottomBar) main.findViewById(R.id.bottombar)).getTabWithId(R.id.tab_mine).performClick();
        idle();
        main.findViewById(entry).performClick();
        Activity list = open(shadowOf(main).getNextStartedActivity());
        RecyclerView rows = list.findViewById(R.id.recyclerview);
        Waits.until(() -> rows.getAdapter().getItemCount() > 0);
        laidOut(rows);
        return list;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static ModifyQuestionFillActivity openRow(Activity list, int position) throws Exception {
        RecyclerView rows = list.findViewById(R.id.recyclerview);
        rows.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.view1).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(1, edit.requestCode);
        ModifyQuestionFillActivity record = open(edit.intent);
        Waits.until(() -> App.questions(record).getItemCount() > 0);
        return record;
    }

    @Test
    public void theHistoryListOpensARecordWithItsServerAnswersAndSavesChanges() throws Exception {
        signInAndSync();
        Activity history = list(R.id.history_layout);
        RecyclerView rows = history.findViewById(R.id.recyclerview);
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals("基础设施项目调查", text(rows.findViewHolderForAdapterPosition(0).itemView, R.id.name_text));
        assertEquals("2026-11-25 15:40:00", text(rows.findViewHolderForAdapterPosition(0).itemView, R.id.date_text));

        ModifyQuestionFillActivity record = openRow(history, 0);
        assertEquals("中牟县城关镇西河村", text(question(record, "调查地点"), R.id.short_et));
        record.findViewById(R.id.ivNext).performClick();
        idle();
        assertEquals("80", text(question(record, "投资金额"), R.id.short_et));
        answer(record, "投资金额", R.id.short_et, "200");
        menu(record, R.id.modify_layout);
        Waits.until(record::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(record).getResultCode());
        Map<String, Object> saved = backend().table("records").get(1);
        assertTrue(saved.get("DATAS").toString().contains("{para1=A108_1, para2=200, para3=, para4=}"));
        assertTrue(saved.get("DATAS").toString().contains("{para1=A102_1, para2=中牟县城关镇西河村, para3=, para4=}"));
    }

    @Test
    public void deletingARecordRemovesItFromTheBackend() throws Exception {
        signInAndSync();
        ModifyQuestionFillActivity record = openRow(list(R.id.history_layout), 1);
        menu(record, R.id.delete_layout);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        Waits.until(record::isFinishing);

        assertEquals("问卷信息删除成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(1, backend().table("records").size());
        assertEquals("R20261125002", backend().table("records").get(0).get("DC_ID"));
    }

    @Test
    public void theProblemListShowsOnlyRecordsWithProblems() throws Exception {
        signInAndSync();
        Activity problems = list(R.id.problem_layout);
        RecyclerView rows = problems.findViewById(R.id.recyclerview);

        assertEquals(1, rows.getAdapter().getItemCount());
        View row = rows.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("中牟县城关镇西河村", text(row, R.id.addr_text));
        assertEquals("2", text(row, R.id.problem_count_text));
        ModifyQuestionFillActivity record = openRow(problems, 0);
        assertEquals("R20261125002", record.getIntent().getStringExtra("DC_ID"));
    }
}
