/*
 * Robolectric tests that drive the questionnaire fill screen against questionnaire and area data
 * synced from the local backend before every test. Each test creates or reopens a record through
 * the App helpers, answers questions on it, and then checks two places: the activity's in-memory
 * lists (answer_list, question_all_list) and the LitePal tables dc_dc, dc_answer and user_file.
 * Chooser screens and the sub-item screen are started by hand from the intent the fill screen
 * recorded, and their result intents are fed back through callOnActivityResult. The submit test
 * goes further and checks the row that reaches the backend's records table.
 */
package com.android.abfw.ui.activity;

import static com.android.abfw.App.answer;
import static com.android.abfw.App.choose;
import static com.android.abfw.App.fillAndSubmit;
import static com.android.abfw.App.handBack;
import static com.android.abfw.App.idle;
import static com.android.abfw.App.keepDraft;
import static com.android.abfw.App.menu;
import static com.android.abfw.App.newMember;
import static com.android.abfw.App.newRecord;
import static com.android.abfw.App.open;
import static com.android.abfw.App.openDraft;
import static com.android.abfw.App.pickStoredRecording;
import static com.android.abfw.App.question;
import static com.android.abfw.App.runServices;
import static com.android.abfw.App.storedRecording;
import static com.android.abfw.App.toMembers;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.abfw.App;
import com.android.abfw.Waits;
import com.android.abfw.model.dc_answer;
import com.android.abfw.model.dc_dc;
import com.android.abfw.model.dc_wjwt;
import com.android.abfw.model.user_file;
import com.android.abfw.ui.AreaChooseLocActivity;
import com.android.abfw.ui.R;
import com.android.abfw.ui.TypeChooseActivity;
import com.android.abfw.ui.WorkAreaChooseActivity;
import com.android.abfw.widget.MyDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class QuestionFillActivityTest extends App {

    /**
     * Runs before every test because each one needs the synced questionnaire tables, areas and
     * villages to build its record from.
     */
    @Before
    public void sync() throws Exception {
        signInAndSync();
    }

    /**
     * Returns the first in-memory answer for the row, skipping answer_type "B" entries, which hold
     * sub-item answers. It gives null when the row has none, and tests use that null to prove a
     * value was rejected or cleared. ROW is unboxed to int, so every map in the list must carry
     * one. It is called with QuestionFillActivity instances, which therefore must be
     * ModifyQuestionFillActivity subclasses.
     */
    private static String answerAt(ModifyQuestionFillActivity fill, int row) {
        for (Map<String, Object> answer : fill.answer_list) {
            if ((int) answer.get("ROW") == row && !"B".equals(answer.get("answer_type"))) return (String) answer.get("answer");
        }
        return null;
    }

    /**
     * Fails with the row number instead of returning null, so a question missing from the loaded
     * questionnaire shows up as a clear failure.
     */
    private static dc_wjwt questionAt(ModifyQuestionFillActivity fill, int row) {
        for (dc_wjwt question : fill.question_all_list) {
            if (question.getROW() == row) return question;
        }
        throw new AssertionError("no row " + row);
    }

    /**
     * Presses the next button and then calls idle, so the work the click queues has run before the
     * test looks up questions further on.
     */
    private static void next(Activity fill) {
        fill.findViewById(R.id.ivNext).performClick();
        idle();
    }

    @Test
    public void aDraftKeepsItsAnswersAndOpensAgainFromTheList() throws Exception {
        QuestionFillActivity fill = newRecord(1);
        next(fill);
        answer(fill, "建设规模", R.id.short_et, "3");
        keepDraft(fill);

        // keepDraft must close the screen. STATE "0" marks the kept record, as opposed to "1"
        // after a submit.
        assertTrue(fill.isFinishing());
        List<dc_dc> drafts = LitePal.findAll(dc_dc.class);
        assertEquals("0", drafts.get(0).getSTATE());
        // The value typed into 建设规模 is stored at QROW 7 of the record whose QID the draft list
        // holds.
        assertEquals("3", LitePal.where("DC_ID = ? and QROW = 7", drafts.get(0).getQID()).find(dc_answer.class).get(0).getANSWER());

        // Reopening from the list passes the stored QID as DC_ID and reloads the saved value into
        // answer_list.
        QuestionFillActivity again = openDraft(1);
        assertEquals(drafts.get(0).getQID(), again.getIntent().getStringExtra("DC_ID"));
        assertEquals("3", answerAt(again, 7));
    }

    @Test
    public void aLinkedQuestionFollowsTheAnswerThatControlsIt() throws Exception {
        QuestionFillActivity fill = newRecord(0);
        next(fill);
        choose(fill, "项目类型", 3);
        answer(fill, "其他项目类型说明", R.id.short_et, "合作社");
        // Choosing the fourth option (index 3) of 项目类型 makes row 9 editable.
        assertEquals(1, questionAt(fill, 9).getEdit_flag());

        choose(fill, "项目类型", 0);

        // Option index 0 is stored as the value "1", so options are numbered from one. Switching
        // away from the controlling option locks row 9 again and drops its answer both from memory
        // and from dc_answer.
        assertEquals("1", answerAt(fill, 8));
        assertEquals(0, questionAt(fill, 9).getEdit_flag());
        assertNull(answerAt(fill, 9));
        assertTrue(LitePal.where("QROW = ?", "9").find(dc_answer.class).isEmpty());
    }

    @Test
    public void formulasAndChecksFollowEachAnswer() throws Exception {
        QuestionFillActivity fill = newRecord(0);
        next(fill);
        answer(fill, "项目资金", R.id.short_et, "100");
        answer(fill, "其中财政资金", R.id.short_et, "150");

        // Row 14 is recomputed after every answer: 150 entered gives "150.0", formatted as a
        // double.
        assertEquals("150.0", answerAt(fill, 14));
        View notice = question(fill, "其中财政资金").findViewById(R.id.notice_layout);
        // The check compares the two amounts. Here 150 is greater than 100, so the notice is
        // shown; entering 50 below makes it pass and hides the notice.
        assertEquals(View.VISIBLE, notice.getVisibility());
        assertEquals("财政资金不能大于项目资金", ((TextView) question(fill, "其中财政资金").findViewById(R.id.notice_tv)).getText().toString());

        answer(fill, "其中财政资金", R.id.short_et, "50");
        assertEquals("50.0", answerAt(fill, 14));
        assertEquals(View.GONE, question(fill, "其中财政资金").findViewById(R.id.notice_layout).getVisibility());
    }

    @Test
    public void inputsAreCheckedByTheirQuestionsRule() throws Exception {
        QuestionFillActivity fill = newRecord(0);
        next(fill);
        answer(fill, "受益户数", R.id.short_et, "1.5");
        // Each rejected input raises its own toast and stores nothing: a fraction for an integer
        // question, 12000 outside the allowed range, and text for a number.
        assertEquals("请输入整数", ShadowToast.getTextOfLatestToast());
        answer(fill, "受益人数", R.id.short_et, "12000");
        assertEquals("输入的数字不在合法范围内！", ShadowToast.getTextOfLatestToast());
        answer(fill, "项目资金", R.id.short_et, "一百");
        assertEquals("请输入合法的数字", ShadowToast.getTextOfLatestToast());
        assertNull(answerAt(fill, 15));
        assertNull(answerAt(fill, 16));
        assertNull(answerAt(fill, 12));

        answer(fill, "受益人数", R.id.short_et, "40");
        // An accepted integer is stored exactly as typed ("40"), unlike formula rows, which come
        // out as "150.0".
        assertEquals("40", answerAt(fill, 16));
    }

    @Test
    public void exclusiveOptionsCannotBeChosenTogether() throws Exception {
        QuestionFillActivity fill = newRecord(0);
        next(fill);
        choose(fill, "受益环节", 1);
        choose(fill, "受益环节", 0);
        // Choosing option indexes 1 and then 0 stores "1,2". Values are one-based and kept in
        // option order, not in the order they were tapped.
        assertEquals("1,2", answerAt(fill, 11));

        choose(fill, "受益环节", 3);

        // Index 3 is exclusive with the options already chosen, so it is refused and the stored
        // answer is left unchanged.
        assertEquals("当前选项与已选选项存在冲突，不可选！", ShadowToast.getTextOfLatestToast());
        assertEquals("1,2", answerAt(fill, 11));
        // Tapping a chosen option again deselects it, which leaves "1".
        choose(fill, "受益环节", 1);
        assertEquals("1", answerAt(fill, 11));
    }

    @Test
    public void theAreaAndListPickersAnswerTheirOwnQuestion() throws Exception {
        QuestionFillActivity fill = newRecord(0);
        // the town, drilled down from the province in the synced area table
        question(fill, "项目所在乡镇").findViewById(R.id.short_et).performClick();
        // Tapping the field starts the chooser for a result. The shadow hands back that intent and
        // its request code, which are later used to deliver the pick.
        ShadowActivity.IntentForResult toArea = shadowOf(fill).getNextStartedActivityForResult();
        assertEquals(AreaChooseLocActivity.class.getName(), toArea.intent.getComponent().getClassName());
        Intent chosen = pick(AreaChooseLocActivity.class, toArea.intent, "河南省", "郑州市", "中牟县", "城关镇");
        shadowOf(fill).callOnActivityResult(toArea.requestCode, Activity.RESULT_OK, chosen);
        // One pick fills two rows: row 2 gets the joined names, and row 3 gets the town code
        // followed by a trailing "-".
        assertEquals("河南省郑州市中牟县城关镇", answerAt(fill, 2));
        assertEquals("410122100-", answerAt(fill, 3));

        question(fill, "工作区域").findViewById(R.id.short_et).performClick();
        ShadowActivity.IntentForResult toWork = shadowOf(fill).getNextStartedActivityForResult();
        shadowOf(fill).callOnActivityResult(toWork.requestCode, Activity.RESULT_OK,
                pick(WorkAreaChooseActivity.class, toWork.intent, "河南省", "郑州市", "选择本级：郑州市"));
        // Choosing the city level itself stores its code and name as "4101-郑州市".
        assertEquals("4101-郑州市", answerAt(fill, 6));

        next(fill);
        question(fill, "产业类别").findViewById(R.id.short_et).performClick();
        ShadowActivity.IntentForResult toType = shadowOf(fill).getNextStartedActivityForResult();
        assertEquals(TypeChooseActivity.class.getName(), toType.intent.getComponent().getClassName());
        shadowOf(fill).callOnActivityResult(toType.requestCode, Activity.RESULT_OK, pick(TypeChooseActivity.class, toType.intent, "经济作物"));
        assertEquals("2-经济作物", answerAt(fill, 10));

        // the villages of the chosen town, several at once
        next(fill);
        question(fill, "覆盖村").findViewById(R.id.long_et).performClick();
        ShadowActivity.IntentForResult toVillages = shadowOf(fill).getNextStartedActivityForResult();
        // The village chooser is given the town code from row 3 without its dash, so it lists only
        // that town's villages.
        assertEquals("410122100", toVillages.intent.getStringExtra("area_code"));
        Activity villages = open(toVillages.intent);
        android.support.v7.widget.RecyclerView list = villages.findViewById(R.id.recyclerview);
        // The village list fills asynchronously; the synced data holds two villages for this town.
        Waits.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        // Only the second village is checked. btnMore then confirms and sets the result, which is
        // relayed to the fill screen and stored as "code-name".
        App.laidOut(list).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.llMoreChoose).performClick();
        villages.findViewById(R.id.btnMore).performClick();
        shadowOf(fill).callOnActivityResult(toVillages.requestCode, Activity.RESULT_OK, shadowOf(villages).getResultIntent());
        assertEquals("410122100202-城关镇西河村", answerAt(fill, 18));
    }

    @Test
    public void thePlaceholderRowAnswersWithTheLevelAbove() throws Exception {
        QuestionFillActivity fill = newRecord(1);
        question(fill, "调查地点").findViewById(R.id.short_et).performClick();
        ShadowActivity.IntentForResult toArea = shadowOf(fill).getNextStartedActivityForResult();
        shadowOf(fill).callOnActivityResult(toArea.requestCode, Activity.RESULT_OK,
                pick(AreaChooseLocActivity.class, toArea.intent, "河南省", "郑州市", "中牟县", "城关镇", "暂不选择"));
        // Choosing the placeholder row below the town answers with the town level, giving the same
        // "410122100-" as picking the town itself.
        assertEquals("410122100-", answerAt(fill, 3));
    }

    /** Walks a chooser that opens itself level by level, tapping the named rows, and returns what reaches the caller. */
    private static Intent pick(Class<? extends Activity> chooser, Intent intent, String... rows) throws Exception {
        // Builds each level from a copy of the intent, so levels don't share extras. Each level in
        // turn walks its first row name and hands the remaining names to the next level.
        Activity level = Robolectric.buildActivity(chooser, new Intent(intent)).setup().get();
        // Type and work-area choosers use listview and the area chooser uses arealist, so the id
        // depends on the chooser class.
        ListView list = level.findViewById(level instanceof TypeChooseActivity || level instanceof WorkAreaChooseActivity ? R.id.listview : R.id.arealist);
        Waits.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Row views are built straight from the adapter, so names can be read without the
            // ListView laying them out. A row carries its name in either tv_name or name_text.
            View row = list.getAdapter().getView(i, null, list);
            TextView name = row.findViewById(R.id.tv_name);
            if (rows[0].equals((name != null ? name : (TextView) row.findViewById(R.id.name_text)).getText().toString())) {
                shadowOf(list).performItemClick(i);
                // A level that finishes on the click is where the choice ends, and its result is
                // returned. Otherwise the click started another level for a result.
                if (level.isFinishing()) return shadowOf(level).getResultIntent();
                ShadowActivity.IntentForResult deeper = shadowOf(level).getNextStartedActivityForResult();
                // The names given must match the depth the chooser reaches. If they run out first,
                // rows[0] throws ArrayIndexOutOfBoundsException on the next level.
                Intent result = pick(chooser, deeper.intent, java.util.Arrays.copyOfRange(rows, 1, rows.length));
                // Feeding the deeper level's result back lets this level finish and pass the
                // result up. For example, with four names, the result of the fourth level travels
                // back through three levels.
                shadowOf(level).callOnActivityResult(deeper.requestCode, Activity.RESULT_OK, result);
                return shadowOf(level).getResultIntent();
            }
        }
        throw new AssertionError("no row " + rows[0]);
    }

    /** The members listed on the record's REFBUTTON question. */
    private static List<String> members(Activity record) {
        RecyclerView list = App.laidOut((RecyclerView) question(record, "REFBUTTON").findViewById(R.id.member_recyclerView));
        List<String> names = new java.util.ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Every position must have a bound view holder after laidOut, since
            // findViewHolderForAdapterPosition gives null for positions that are not laid out.
            names.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.iv_text)).getText().toString());
        }
        return names;
    }

    @Test
    public void aSubItemFilledOnTheChildScreenJoinsTheRecord() throws Exception {
        QuestionFillActivity fill = newRecord(0);
        // This click deliberately skips idle. Together with the next call, it moves two pages on
        // to the REFBUTTON question.
        fill.findViewById(R.id.ivNext).performClick();
        next(fill);
        // The member list stays hidden until 是否带动贫困户 is answered with its first option.
        assertEquals(View.GONE, question(fill, "REFBUTTON").findViewById(R.id.add_layout).getVisibility());
        choose(fill, "是否带动贫困户", 0);
        ChildQuestionFillActivity child = newMember(fill, "王小明", "130");
        // The child screen fills a separate questionnaire, WJ_MEMBER.
        assertEquals("WJ_MEMBER", child.getIntent().getStringExtra("WJ_ID"));
        // An age of 130 fails the age check. While that check fails, btnMore keeps the child
        // screen open, and an age of 16 passes.
        assertEquals(View.VISIBLE, question(child, "年龄").findViewById(R.id.notice_layout).getVisibility());
        child.findViewById(R.id.btnMore).performClick();
        assertFalse(child.isFinishing());
        answer(child, "年龄", R.id.short_et, "16");
        handBack(child, fill);
        assertTrue(child.isFinishing());

        assertEquals(java.util.Arrays.asList("王小明"), members(fill));
        // One member produces four dc_answer rows of ANSWER_TYPE "B", and CHILD_ROW 1 holds the
        // member's name.
        assertEquals(4, LitePal.where("ANSWER_TYPE = ?", "B").find(dc_answer.class).size());
        assertEquals("王小明", LitePal.where("ANSWER_TYPE = ? and CHILD_ROW = ?", "B", "1").find(dc_answer.class).get(0).getCHILD_ANSWER());
    }

    @Test
    public void aDeletedSubItemLeavesNothingOfItsOwnAndTheLastLeavesNothingAtAll() throws Exception {
        // A recording prepared here is attached to the second member below. That is why one
        // user_file row with FROM_TYPE "B" exists before the removal.
        storedRecording("rec3.amr", 1000);
        QuestionFillActivity fill = newRecord(0);
        toMembers(fill);
        handBack(newMember(fill, "李秀兰", "45"), fill);
        // sub-items are told apart by the second they were opened in
        Thread.sleep(1100);
        ChildQuestionFillActivity wang = newMember(fill, "王建国", "52");
        pickStoredRecording(wang);
        handBack(wang, fill);
        String id = LitePal.findAll(dc_dc.class).get(0).getQID();
        assertEquals(1, LitePal.where("DC_ID = ? and FROM_TYPE = ?", id, "B").find(user_file.class).size());

        // Removing the second member and keeping the draft deletes that member's answers and the
        // recording attached to it.
        removeMember(fill, 1);
        keepDraft(fill);
        assertTrue(LitePal.where("CHILD_ANSWER = ?", "王建国").find(dc_answer.class).isEmpty());
        assertTrue(LitePal.where("DC_ID = ? and FROM_TYPE = ?", id, "B").find(user_file.class).isEmpty());

        QuestionFillActivity again = openDraft(0);
        next(again);
        next(again);
        // The other member survives the reopen.
        assertEquals(java.util.Arrays.asList("李秀兰"), members(again));
        removeMember(again, 0);
        // Once the last member is gone, the record keeps no answer at row 20 either.
        assertTrue(LitePal.where("DC_ID = ? and QROW = ?", id, "20").find(dc_answer.class).isEmpty());
    }

    private static void removeMember(Activity record, int position) {
        RecyclerView list = App.laidOut((RecyclerView) question(record, "REFBUTTON").findViewById(R.id.member_recyclerView));
        // Deleting asks for confirmation, so the latest dialog's OK button must be pressed. idle
        // then lets the removal finish before the caller checks the list or the database.
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.close_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        idle();
    }

    @Test
    public void submittingAnIncompleteRecordShowsWhatIsLeftAndACompleteOneUploads() throws Exception {
        QuestionFillActivity fill = newRecord(1);
        // modify_layout in the menu submits. While any required question is unanswered, it only
        // shows a toast and leaves the screen open.
        menu(fill, R.id.modify_layout);
        assertEquals("存在未填写数据项，请填写完成后再提交！", ShadowToast.getTextOfLatestToast());
        assertFalse(fill.isFinishing());

        fillAndSubmit(fill);

        assertTrue(fill.isFinishing());
        String id = LitePal.findAll(dc_dc.class).get(0).getQID();
        assertEquals("1", LitePal.findAll(dc_dc.class).get(0).getSTATE());
        // The upload runs in services, so they are run repeatedly until the submitted record
        // (STATE "1") has left dc_dc. An upload that never succeeds ends in whatever failure
        // Waits.until reports.
        Waits.until(() -> {
            runServices();
            return LitePal.findAll(dc_dc.class).isEmpty();
        });

        // The record under test is the third row of the backend's records table. It carries the
        // record id and questionnaire WJ_PROJ_B.
        Map<String, Object> record = backend().table("records").get(2);
        assertEquals(id, record.get("DC_ID"));
        assertEquals("WJ_PROJ_B", record.get("WJ_ID"));
        // Each answer travels in DATAS as a para1..para4 map: the question code, then the value,
        // with empty para3 and para4.
        assertTrue(record.get("DATAS").toString().contains("{para1=A102_1, para2=东风村, para3=, para4=}"));
        assertTrue(record.get("DATAS").toString().contains("{para1=A103_1, para2=410122100201-1, para3=, para4=}"));
        // A successful upload also removes the record's answers from the device.
        assertTrue(LitePal.findAll(dc_answer.class).isEmpty());
    }

    @Test
    public void deletingARecordRemovesItFromTheDevice() throws Exception {
        QuestionFillActivity fill = newRecord(1);
        next(fill);
        answer(fill, "建设规模", R.id.short_et, "3");
        menu(fill, R.id.delete_layout);
        // Deleting asks for confirmation through a MyDialog. Pressing OK closes the screen and
        // removes both the record and its answers from the device.
        MyDialog confirm = (MyDialog) ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.dialog_ok).performClick();

        assertTrue(fill.isFinishing());
        assertTrue(LitePal.findAll(dc_dc.class).isEmpty());
        assertTrue(LitePal.findAll(dc_answer.class).isEmpty());
    }
}
