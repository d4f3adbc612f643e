/*
 * Exercises the screens that list records already sent to the backend, opened from the Mine tab of
 * the main activity: the history list, the problem list and the record editor they start for
 * result. Tests seed or alter rows of backend().table("records"), open a row through list and
 * openRow, act through the inherited App helpers, and then read back the backend's rows and stored
 * files. The delete and recording tests show that list position 0 is the last backend row, so
 * positions run in reverse order of the backend's rows. row and file build maps in the shape of
 * the backend's DATAS and FILES entries.
 */
package com.android.abfw.ui;

import static com.android.abfw.App.answer;
import static com.android.abfw.App.idle;
import static com.android.abfw.App.laidOut;
import static com.android.abfw.App.menu;
import static com.android.abfw.App.open;
import static com.android.abfw.App.pickPhoto;
import static com.android.abfw.App.pickStoredRecording;
import static com.android.abfw.App.question;
import static com.android.abfw.App.storedRecording;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import com.gaf.cus.client.pub.util.Config;
import com.roughike.bottombar.BottomBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SubmittedRecordsTest extends App {

    /** Opens a list from the Mine tab and waits for its rows from the backend. */
    private static Activity list(int entry) throws Exception {
        // A fresh main activity is built on each call. idle runs the tab switch's posted work
        // before the entry view is looked up and clicked.
        Activity main = Robolectric.buildActivity(FirstMainActivity.class).setup().get();
        ((BottomBar) main.findViewById(R.id.bottombar)).getTabWithId(R.id.tab_mine).performClick();
        idle();
        main.findViewById(entry).performClick();
        Activity list = open(shadowOf(main).getNextStartedActivity());
        RecyclerView rows = list.findViewById(R.id.recyclerview);
        // Rows arrive from the backend later, so the wait for a non-empty adapter comes before
        // laidOut. A list with no records would never pass this wait, so the lists opened here
        // must hold at least one.
        Waits.until(() -> rows.getAdapter().getItemCount() > 0);
        // Callers read view holders straight after this returns, which needs the list to be laid
        // out.
        laidOut(rows);
        return list;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static ModifyQuestionFillActivity openRow(Activity list, int position) throws Exception {
        RecyclerView rows = list.findViewById(R.id.recyclerview);
        // The click target is view1 inside the row, not the row itself. The list starts the editor
        // for result with request code 1, which the next lines pin.
        rows.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.view1).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(1, edit.requestCode);
        ModifyQuestionFillActivity record = open(edit.intent);
        // The answers load after the activity starts, so questions(record) is polled until its
        // adapter has rows, before callers read or change them.
        Waits.until(() -> App.questions(record).getItemCount() > 0);
        return record;
    }

    @Test
    public void theHistoryListOpensARecordWithItsServerAnswersAndSavesChanges() throws Exception {
        signInAndSync();
        // the newest record is the second investigator's
        backend().table("records").get(1).put("GROUPROLE", "2");
        Activity history = list(R.id.history_layout);
        RecyclerView rows = history.findViewById(R.id.recyclerview);
        // Two rows, the pair present after signInAndSync; row 0 is the backend's second record,
        // the one just given group role 2.
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals("基础设施项目调查", text(rows.findViewHolderForAdapterPosition(0).itemView, R.id.name_text));
        assertEquals("2026-11-25 15:40:00", text(rows.findViewHolderForAdapterPosition(0).itemView, R.id.date_text));

        ModifyQuestionFillActivity record = openRow(history, 0);
        // Because row 0 now carries GROUPROLE 2, the history list opens the
        // Modify_Questionnaire_Another_Activity variant of the editor.
        assertTrue(record instanceof Modify_Questionnaire_Another_Activity);
        assertEquals("中牟县城关镇西河村", text(question(record, "调查地点"), R.id.short_et));
        // ivNext moves to the following page, and idle lets its questions bind before the
        // investment answer is read.
        record.findViewById(R.id.ivNext).performClick();
        idle();
        assertEquals("80", text(question(record, "投资金额"), R.id.short_et));
        answer(record, "投资金额", R.id.short_et, "200");
        // The save goes through the editor's menu entry, and the editor finishing is the signal
        // the test waits on.
        menu(record, R.id.modify_layout);
        Waits.until(record::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(record).getResultCode());
        Map<String, Object> saved = backend().table("records").get(1);
        // The save must carry the group role through unchanged.
        assertEquals("2", saved.get("GROUPROLE"));
        // DATAS entries are maps in row()'s shape: para1 key, para2 answer, para3 tag, para4 item.
        // Their toString form is matched, so the key order is part of the check. Both the edited
        // answer and an untouched first-page answer must be present.
        assertTrue(saved.get("DATAS").toString().contains("{para1=A108_1, para2=200, para3=, para4=}"));
        assertTrue(saved.get("DATAS").toString().contains("{para1=A102_1, para2=中牟县城关镇西河村, para3=, para4=}"));
    }

    @Test
    public void deletingARecordRemovesItFromTheBackend() throws Exception {
        signInAndSync();
        // List row 1 is the backend's first record. After deletion, the only row left must be the
        // other record, the one whose id the problem list also shows.
        ModifyQuestionFillActivity record = openRow(list(R.id.history_layout), 1);
        menu(record, R.id.delete_layout);
        // Deletion asks for confirmation in a dialog; without this click on dialog_ok nothing is
        // removed.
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

        // Only one of the two records counts as having problems, and its count of 2 is shown as
        // text.
        assertEquals(1, rows.getAdapter().getItemCount());
        View row = rows.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("中牟县城关镇西河村", text(row, R.id.addr_text));
        assertEquals("2", text(row, R.id.problem_count_text));
        ModifyQuestionFillActivity record = openRow(problems, 0);
        // The editor receives the record's id as the DC_ID extra.
        assertEquals("R20261125002", record.getIntent().getStringExtra("DC_ID"));
    }

    @Test
    public void aRecordOpensWithItsPhotosFromTheBackend() throws Exception {
        signInAndSync();
        // A third record built by hand. It has record-level answers A119_1 and A120_1, the latter
        // pointing at member tag T1 under WJ_MEMBER, and two answers for item C1 of that tag. It
        // also has one record-level photo (FROM_TYPE A) and one photo of item C1 (FROM_TYPE B).
        Map<String, Object> record = new java.util.LinkedHashMap<>();
        record.put("DC_ID", "R3");
        record.put("WJ_ID", "WJ_PROJ_A");
        record.put("USER_ID", "u1001");
        record.put("GROUPROLE", "1");
        record.put("QDATE", "2026-12-01 09:00:00");
        record.put("ADDR", "");
        record.put("PROBLEM_COUNT", 0);
        record.put("DATAS", java.util.Arrays.asList(row("A119_1", "1", "", ""), row("A120_1", "T1", "WJ_MEMBER", ""),
                row("B101_1", "王小明", "T1", "C1"), row("B104_1", "16", "T1", "C1")));
        record.put("FILES", java.util.Arrays.asList(file("A", "R3/a.png", "", ""), file("B", "R3/p.png", "C1", "T1")));
        // Appended last, so the reverse-ordered history list shows it at position 0.
        backend().table("records").add(record);
        // the photos as the upload left them with the backend
        File stored = new File(BACKEND_FILES, "R3/a.png");
        stored.getParentFile().mkdirs();
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", stored);

        ModifyQuestionFillActivity opened = openRow(list(R.id.history_layout), 0);
        RecyclerView photos = laidOut((RecyclerView) opened.findViewById(R.id.pic_recyclerView));
        android.widget.ImageView photo = photos.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_photo);
        // The thumbnail loads from the backend in the background, so the test polls for its
        // drawable.
        Waits.until(() -> photo.getDrawable() != null);
        // Here the adapter's path entry is a URL, not a local file, and reading it must return
        // exactly the stored bytes.
        String url = (String) ((com.android.abfw.adapter.FileAdapter) photos.getAdapter()).getData().get(0).get("path");
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            assertTrue(java.util.Arrays.equals(java.nio.file.Files.readAllBytes(stored.toPath()), in.readAllBytes()));
        }

        // Two ivNext clicks reach the page whose REFBUTTON question lists members; idle binds that
        // page before its list is laid out.
        opened.findViewById(R.id.ivNext).performClick();
        opened.findViewById(R.id.ivNext).performClick();
        idle();
        RecyclerView members = laidOut((RecyclerView) question(opened, "REFBUTTON").findViewById(R.id.member_recyclerView));
        assertEquals("王小明", text(members.findViewHolderForAdapterPosition(0).itemView, R.id.iv_text));
        members.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_text).performClick();

        // Opening the member passes its item id as CUR_ID and that item's photos as pic_list, with
        // each path made from Config.FILE_URL plus the backend PATH.
        Intent child = shadowOf(opened).getNextStartedActivityForResult().intent;
        assertEquals("C1", child.getStringExtra("CUR_ID"));
        assertEquals(Config.FILE_URL + "R3/p.png", ((java.util.List<Map<String, Object>>) child.getSerializableExtra("pic_list")).get(0).get("path"));
    }

    /**
     * Builds one FILES entry in the backend's shape. As these tests use it, FROM_TYPE A marks a
     * record-level file and B a sub-item's file, tied to its item and tag by CUR_ID and TAG_ID.
     * Every entry made here is a PNG of WJ_PROJ_A under the same TI_TAG.
     */
    private static Map<String, Object> file(String from, String path, String item, String tag) {
        Map<String, Object> file = new java.util.LinkedHashMap<>();
        file.put("FROM_TYPE", from);
        file.put("FILE_TYPE", "png");
        file.put("PATH", path);
        file.put("WJ_ID", "WJ_PROJ_A");
        file.put("TI_TAG", "一");
        file.put("CUR_ID", item);
        file.put("TAG_ID", tag);
        return file;
    }

    @Test
    public void aRecordingAddedToASubmittedRecordIsUploadedWithTheChanges() throws Exception {
        signInAndSync();
        // A recording placed in the app's folder and then picked rather than recorded; only its
        // name matters to the checks below.
        storedRecording("rec2.amr", 150000);
        ModifyQuestionFillActivity record = openRow(list(R.id.history_layout), 0);
        pickStoredRecording(record);
        menu(record, R.id.modify_layout);
        Waits.until(record::isFinishing);

        assertEquals("附件上报成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(record).getResultCode());
        // List row 0 is backend index 1. Its first FILES entry is the new recording, typed from
        // its extension and tagged with the page's TI_TAG.
        Map<String, Object> file = ((java.util.List<Map<String, Object>>) backend().table("records").get(1).get("FILES")).get(0);
        // The group role stays 1 here, since this test never changes it before opening the record.
        assertEquals("1", backend().table("records").get(1).get("GROUPROLE"));
        assertEquals("amr", file.get("FILE_TYPE"));
        assertEquals("一", file.get("TI_TAG"));
        // After a successful upload, the local copy under Config.FILEPATH must be gone.
        assertFalse(new File(Config.FILEPATH, "rec2.amr").exists());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aSaveRetriedAfterItsUploadFailedSendsThePhotoOnce() throws Exception {
        signInAndSync();
        ModifyQuestionFillActivity record = openRow(list(R.id.history_layout), 0);
        pickPhoto(record);
        RecyclerView photos = record.findViewById(R.id.pic_recyclerView);
        Waits.until(() -> photos.getAdapter().getItemCount() == 1);
        // The bytes of the local copy the strip points to, read before any save, so the final
        // comparison proves the retry sent this same file.
        byte[] photo = java.nio.file.Files.readAllBytes(new File((String) ((com.android.abfw.adapter.FileAdapter) photos.getAdapter()).getData().get(0).get("path")).toPath());
        // the backend cannot store the record's files while a plain file takes their folder
        BACKEND_FILES.mkdirs();
        // A plain file named after the record's id takes the place the backend uses as that
        // record's folder. Storing its files then fails, so the first save must report the failure
        // and leave the editor open.
        assertTrue(new File(BACKEND_FILES, "R20261125002").createNewFile());
        menu(record, R.id.modify_layout);
        Waits.until(() -> "上传附件失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(record.isFinishing());

        // Removing the blocking file lets the second save succeed.
        assertTrue(new File(BACKEND_FILES, "R20261125002").delete());
        menu(record, R.id.modify_layout);
        Waits.until(record::isFinishing);
        java.util.List<Map<String, Object>> stored = (java.util.List<Map<String, Object>>) backend().table("records").get(1).get("FILES");
        // Exactly one FILES entry: the failed attempt must not leave a second copy of the photo,
        // and the stored file must match the local bytes exactly.
        assertEquals(1, stored.size());
        assertTrue(java.util.Arrays.equals(photo, java.nio.file.Files.readAllBytes(new File(BACKEND_FILES, (String) stored.get(0).get("PATH")).toPath())));
    }

    /**
     * One DATAS entry as the backend stores answers: para1 question key, para2 answer, para3
     * member tag, para4 item id. The LinkedHashMap keeps that key order.
     */
    private static Map<String, Object> row(String key, String answer, String tag, String item) {
        Map<String, Object> row = new java.util.LinkedHashMap<>();
        row.put("para1", key);
        row.put("para2", answer);
        row.put("para3", tag);
        row.put("para4", item);
        return row;
    }
}
