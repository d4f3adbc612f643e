/*
 * Covers the household search reached from the household survey's list. An ID number typed into
 * the search screen decides whether a survey opens, which one, and with what answers prefilled.
 * search() walks from the list to the entry screen to the search screen, using the button chosen
 * on the entry screen. find() types a number and presses search. Answers are read back from the
 * local dc_answer rows of WJ_HH_A by QROW, so assertions check what was stored, not what the views
 * show.
 */
package com.android.abfw.ui;

import static com.android.abfw.App.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.abfw.App;
import com.android.abfw.Waits;
import com.android.abfw.model.dc_answer;
import com.android.abfw.model.dc_dc;
import com.android.abfw.ui.activity.QuestionFillActivity;
import com.android.abfw.widget.MyDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class HouseholdSearchTest extends App {

    /** The household survey's list, its entry screen, then the search with the given button. */
    private static Activity search(int button) throws Exception {
        // Syncing happens here, after any change a test makes to the backend tables, so such
        // changes reach the device.
        signInAndSync();
        Activity list = Robolectric.buildActivity(CapitalWjListActivity.class,
                new Intent().putExtra("WJ_ID", "WJ_HOUSE").putExtra("NAME", "户成效调查")).setup().get();
        shadowOf((ListView) list.findViewById(R.id.listview)).performItemClick(0);
        Activity entry = open(shadowOf(list).getNextStartedActivity());
        entry.findViewById(button).performClick();
        // Each screen is built from the intent the previous one started, as Robolectric recorded
        // it.
        return open(shadowOf(entry).getNextStartedActivity());
    }

    private static void find(Activity search, String id) {
        ((EditText) search.findViewById(R.id.editText_key)).setText(id);
        search.findViewById(R.id.searchbtn).performClick();
    }

    /** The answer stored on the device for a row of the household survey. */
    private static String answerAt(int row) {
        // get(0) throws when the row has no stored answer, which fails the test at the lookup.
        return LitePal.where("WJ_ID = ? and QROW = ?", "WJ_HH_A", String.valueOf(row)).find(dc_answer.class).get(0).getANSWER();
    }

    @Test
    public void aRegisteredHouseholdOpensItsSurveyWithAnswersFromTheIdNumber() throws Exception {
        Activity search = search(R.id.main_btn);
        assertEquals("户成效调查", ((TextView) search.findViewById(R.id.title_text)).getText().toString());
        assertEquals("当前已同步中牟县-城关镇-东风村建档立卡信息", ((TextView) search.findViewById(R.id.area_text)).getText().toString());
        // 17 characters, one short of an ID number's 18, is refused with a toast and no search.
        find(search, "41012219800101123");
        assertEquals("输入证件号错误，请核查！", ShadowToast.getTextOfLatestToast());

        find(search, "410122198001011235");
        Intent survey = shadowOf(search).getNextStartedActivity();
        assertEquals(QuestionFillActivity.class.getName(), survey.getComponent().getClassName());
        assertEquals("WJ_HH_A", survey.getStringExtra("WJ_ID"));
        QuestionFillActivity fill = open(survey);
        Waits.until(() -> App.questions(fill).getItemCount() > 0);
        // Rows 2 to 4 are filled by the search itself, before anything is typed into the survey.
        assertEquals("410122198001011235", answerAt(2));
        assertEquals("1", answerAt(3));
        // The expected age is the whole years from the birth date held in digits 7 to 14 of the
        // number up to today, as Period.between counts them.
        assertEquals(String.valueOf(java.time.Period.between(java.time.LocalDate.of(1980, 1, 1), java.time.LocalDate.now()).getYears()), answerAt(4));
        // The main button marks the record's investigator type as 1; the vice button, tested
        // below, gives 2.
        assertEquals("1", LitePal.findAll(dc_dc.class).get(0).getInvestigator_type());
    }

    @Test
    public void anUnregisteredHouseholdIsToldItIsOutOfScope() throws Exception {
        Activity search = search(R.id.main_btn);
        // An 18-character number ending in X that is not among the registered households, so no
        // survey starts and only a toast shows.
        find(search, "41012219681111152X");
        assertNull(shadowOf(search).getNextStartedActivity());
        assertEquals("非建档立卡户不在本次调查范围", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aNumberFailingTheIdRulesAsksBeforeSearching() throws Exception {
        Activity search = search(R.id.main_btn);
        // This number differs from the registered one only in its final check character, so the
        // rules fail and a confirm dialog shows first.
        find(search, "410122198001011234");
        MyDialog confirm = (MyDialog) ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        assertNull(shadowOf(search).getNextStartedActivity());
        // Confirming goes on with the search, which then finds no registered household.
        confirm.findViewById(R.id.dialog_ok).performClick();
        assertEquals("非建档立卡户不在本次调查范围", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theViceInvestigatorsRecordsAreMarkedAsSuch() throws Exception {
        Activity search = search(R.id.vice_btn);
        find(search, "410122198203151025");
        Intent survey = shadowOf(search).getNextStartedActivity();
        assertEquals(Questionnaire_Another_Activity.class.getName(), survey.getComponent().getClassName());
        Activity fill = open(survey);
        // The record row is awaited because it appears only after the screen opens.
        Waits.until(() -> !LitePal.findAll(dc_dc.class).isEmpty());
        assertEquals("2", LitePal.findAll(dc_dc.class).get(0).getInvestigator_type());
        assertFalse(fill.isFinishing());
    }

    private static QuestionFillActivity survey(Activity search) throws Exception {
        find(search, "410122198001011235");
        QuestionFillActivity fill = open(shadowOf(search).getNextStartedActivity());
        // Returns only once the question list has items, so callers can find questions by their
        // text.
        Waits.until(() -> App.questions(fill).getItemCount() > 0);
        return fill;
    }

    @Test
    public void aQuestionLedByANoteKeepsItsInput() throws Exception {
        QuestionFillActivity fill = survey(search(R.id.main_btn));
        App.answer(fill, "家庭人口数", R.id.short_et, "4");
        assertEquals("4", answerAt(5));
    }

    @Test
    public void theReasonForDissatisfactionIsCheckedWhenItIsGiven() throws Exception {
        QuestionFillActivity fill = survey(search(R.id.main_btn));
        fill.findViewById(R.id.ivNext).performClick();
        App.idle();
        // the check on the reason runs while the reason is still empty
        App.choose(fill, "对帮扶工作是否满意", 2);
        // Choosing option index 2 stores 3 in row 10.
        assertEquals("3", answerAt(10));

        // A two-character reason is under the minimum length the notice states, so the notice
        // stays shown.
        App.answer(fill, "不满意原因", R.id.long_et, "不好");
        View reason = App.question(fill, "不满意原因");
        assertEquals(View.VISIBLE, reason.findViewById(R.id.notice_layout).getVisibility());
        assertEquals("不满意时请写明原因（不少于4个字）", ((TextView) reason.findViewById(R.id.notice_tv)).getText().toString());
    }

    @Test
    public void aSurveyWithOneQuestionnaireOpensItForEveryHousehold() throws Exception {
        for (Map<String, Object> questionnaire : backend().table("dc_wj")) {
            // Runs before search() syncs, so every child of WJ_HOUSE reaches the device with the
            // same Q_ID, WJ_HH_A.
            if ("WJ_HOUSE".equals(questionnaire.get("P_WJID"))) questionnaire.put("Q_ID", "WJ_HH_A");
        }
        Activity search = search(R.id.main_btn);
        find(search, "410122198001011235");
        assertEquals("WJ_HH_A", shadowOf(search).getNextStartedActivity().getStringExtra("WJ_ID"));

        // With a single questionnaire, even the number that fails the check, which finds no
        // household in the test above, opens WJ_HH_A after confirming.
        find(search, "410122198001011234");
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        assertEquals("WJ_HH_A", shadowOf(search).getNextStartedActivity().getStringExtra("WJ_ID"));
    }

    @Test
    public void theSyncedAreaIsNamedWhenItsTownIsMissing() throws Exception {
        // Removing the town's row, also before the sync, blanks both leading parts of the area
        // text: the county as well as the town.
        backend().table("areas").removeIf(area -> "410122100".equals(area.get("AREA_CODE")));
        Activity search = search(R.id.main_btn);
        assertEquals("当前已同步--东风村建档立卡信息", ((TextView) search.findViewById(R.id.area_text)).getText().toString());
    }
}
