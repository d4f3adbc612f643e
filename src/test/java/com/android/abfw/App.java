/*
 * Base class for Robolectric tests that drive the app the way a user would, by tapping views and
 * passing results between built activities. Backend runs for the length of each test.
 * signInAndSync logs in through Loading. newRecord or openDraft walk from CapitalWjListActivity to
 * a QuestionFillActivity, and question, answer, choose and menu act on its rows. open, idle and
 * runServices do the system's part of building activities, running main-looper tasks and
 * delivering service starts, and the tests call them explicitly.
 */
package com.android.abfw;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import backend.Backend;

import com.android.abfw.adapter.QuestionCommonAdapter;
import com.android.abfw.ui.CapitalWjListActivity;
import com.android.abfw.ui.Loading;
import com.android.abfw.ui.R;
import com.android.abfw.ui.activity.ChildQuestionFillActivity;
import com.android.abfw.ui.activity.QuestionFillActivity;
import com.gaf.cus.client.pub.util.Config;
import com.roughike.bottombar.BottomBar;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.app.album.AlbumActivity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * Test helper: a test on this base runs with the backend stand-in, and can sign in, sync and work
 * a questionnaire screen as a user does.
 */
public abstract class App {

    /** Where the backend stand-in keeps the attachments uploaded to it, by their PATH. */
    public static final File BACKEND_FILES = new File(System.getProperty("java.io.tmpdir"), "abfw-backend-files");

    /** The services the app has started, one instance each, as the system keeps them. */
    private static final Map<String, ServiceController<? extends Service>> services = new HashMap<>();

    /**
     * Each test begins with Backend started; stopBackend shuts it down after the test.
     */
    @Before
    public void startBackend() throws Exception {
        Backend.start();
    }

    @After
    public void stopBackend() {
        // Services are destroyed before the backend stops, and the static map is emptied so the
        // next test creates fresh instances.
        for (ServiceController<? extends Service> service : services.values()) service.destroy();
        services.clear();
        Backend.stop();
    }

    /**
     * Runs the services the app has started since the last call, as the system does: a service is
     * created on its first start, and every start is a start command to that same instance. A
     * service the app has stopped is destroyed first.
     */
    @SuppressWarnings("unchecked")
    public static void runServices() {
        Intent intent;
        // Stops are drained first: a service stopped since the last call is destroyed, so a start
        // queued after it builds a new instance.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService()) != null) {
            ServiceController<? extends Service> stopped = services.remove(intent.getComponent().getClassName());
            if (stopped != null) stopped.destroy();
        }
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> service = services.get(name);
            // A service that stopped itself is also replaced, because the system would create it
            // again on the next start.
            if (service == null || shadowOf(service.get()).isStoppedBySelf()) {
                try {
                    // The class is loaded by the name in the intent, and create() runs onCreate
                    // once; an unknown class fails the test.
                    service = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
                } catch (ClassNotFoundException e) {
                    throw new AssertionError(e);
                }
                services.put(name, service);
            }
            // Every start, first or not, delivers its intent through onStartCommand to the one
            // instance kept for that class.
            service.withIntent(intent).startCommand(0, 1);
        }
    }

    /** Sets the device's network, and tells the app as the system does; null is no network. */
    public static void network(Integer type) {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A non-null type becomes a connected network of that type; null clears the active
        // network.
        shadowOf(connectivity).setActiveNetworkInfo(type == null ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
        // The broadcast is what the app's receivers see; idle delivers it before this returns.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
    }

    /** Opens a new record of the project questionnaires as a user does: their list, then the main investigator's button. */
    public static QuestionFillActivity newRecord(int questionnaire) throws Exception {
        // The list opens with the project questionnaire's WJ_ID and title, and the row at the
        // given position is tapped.
        Activity list = Robolectric.buildActivity(CapitalWjListActivity.class,
                new Intent().putExtra("WJ_ID", "WJ_PROJECT").putExtra("NAME", "项目资金调查")).setup().get();
        shadowOf((ListView) list.findViewById(R.id.listview)).performItemClick(questionnaire);
        Activity entry = open(shadowOf(list).getNextStartedActivity());
        entry.findViewById(R.id.main_btn).performClick();
        QuestionFillActivity fill = open(shadowOf(entry).getNextStartedActivity());
        // Questions load after the screen opens, so this waits until the adapter has rows.
        Waits.until(() -> questions(fill).getItemCount() > 0);
        return fill;
    }

    /** Opens the project questionnaire's draft as a user does: its list, where the entry screen resumes the draft. */
    public static QuestionFillActivity openDraft(int questionnaire) throws Exception {
        Activity list = Robolectric.buildActivity(CapitalWjListActivity.class,
                new Intent().putExtra("WJ_ID", "WJ_PROJECT").putExtra("NAME", "项目资金调查")).setup().get();
        shadowOf((ListView) list.findViewById(R.id.listview)).performItemClick(questionnaire);
        Activity entry = open(shadowOf(list).getNextStartedActivity());
        // Here the entry screen starts the fill screen on its own, with no button press.
        QuestionFillActivity draft = open(shadowOf(entry).getNextStartedActivity());
        Waits.until(() -> questions(draft).getItemCount() > 0);
        return draft;
    }

    /** Leaves a fill screen with 返回, keeping the record as a draft. */
    public static void keepDraft(Activity fill) {
        fill.findViewById(R.id.btnBack).performClick();
        // The confirm dialog's OK keeps the record as a draft.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
    }

    /** Answers the rest of a new 基础设施项目调查 record (its place is 东风村) and submits it. */
    public static void fillAndSubmit(QuestionFillActivity fill) {
        question(fill, "调查地点").findViewById(R.id.short_et).performClick();
        // The area picker is never run; its result goes straight to the fill screen with the area
        // code, the name and the QROW and QCOL extras.
        ShadowActivity.IntentForResult toArea = shadowOf(fill).getNextStartedActivityForResult();
        shadowOf(fill).callOnActivityResult(toArea.requestCode, Activity.RESULT_OK, new Intent()
                .putExtra("area_code", "410122100201-1").putExtra("area_name", "东风村").putExtra("QROW", 2).putExtra("QCOL", 1));
        // Next page, then idle so its rows exist before they are answered.
        fill.findViewById(R.id.ivNext).performClick();
        idle();
        choose(fill, "设施类型", 0);
        answer(fill, "建设规模", R.id.short_et, "3");
        answer(fill, "投资金额", R.id.short_et, "120");
        answer(fill, "使用情况说明", R.id.long_et, "已通车");
        // The modify_layout entry of the more menu submits the record.
        menu(fill, R.id.modify_layout);
    }

    /** Turns a new 产业扶贫项目调查 record to its third page and says it helps poor households, so members can be added. */
    public static void toMembers(Activity record) {
        record.findViewById(R.id.ivNext).performClick();
        // Two Next taps reach the third page, and a single idle after both lets its rows build.
        record.findViewById(R.id.ivNext).performClick();
        idle();
        choose(record, "是否带动贫困户", 0);
    }

    /** Taps 添加 on the screen's REFBUTTON question and answers a household member's questions. */
    public static ChildQuestionFillActivity newMember(Activity screen, String name, String age) throws Exception {
        question(screen, "REFBUTTON").findViewById(R.id.add_layout).performClick();
        // The member screen was started for a result; open builds it from that request's intent,
        // so handBack can later answer the same request.
        ChildQuestionFillActivity member = open(shadowOf(screen).getNextStartedActivityForResult().intent);
        Waits.until(() -> questions(member).getItemCount() > 0);
        answer(member, "姓名", R.id.short_et, name);
        // Every member gets the same ID number; only name and age differ between calls.
        answer(member, "身份证号", R.id.short_et, "410122201006063418");
        choose(member, "性别", 0);
        answer(member, "年龄", R.id.short_et, age);
        return member;
    }

    /** Saves a sub-item and hands what it gives back to the screen that opened it. */
    public static void handBack(Activity subItem, Activity opener) {
        subItem.findViewById(R.id.btnMore).performClick();
        // receiveResult matches the result to the opener's pending request through the sub-item's
        // starting intent.
        shadowOf(opener).receiveResult(subItem.getIntent(), shadowOf(subItem).getResultCode(), shadowOf(subItem).getResultIntent());
        idle();
    }

    /** Takes a large photo into storage, taps 拍照 and picks it in the album as a user does. */
    public static File pickPhoto(Activity screen) throws Exception {
        // nanoTime keeps each photo's name unique, so several picks in one test do not overwrite
        // each other.
        File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/p" + System.nanoTime() + ".jpg");
        photo.getParentFile().mkdirs();
        Bitmap noise = Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888);
        Random random = new Random(2);
        // Every fourth pixel in each direction gets a random colour from a fixed seed. The photo
        // is then the same on every run and, being noise, stays large after JPEG compression at
        // quality 100.
        for (int y = 0; y < 1200; y += 4) {
            for (int x = 0; x < 1600; x += 4) noise.setPixel(x, y, Color.rgb(random.nextInt(256), random.nextInt(256), random.nextInt(256)));
        }
        try (FileOutputStream out = new FileOutputStream(photo)) {
            noise.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        screen.findViewById(R.id.ivCamera).performClick();
        // The camera button must open the album screen; the test fails if anything else starts.
        assertEquals(AlbumActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        AlbumFile picked = new AlbumFile();
        picked.setPath(photo.getPath());
        ArrayList<AlbumFile> result = new ArrayList<>();
        result.add(picked);
        // The album screen is never built; its stored result callback is called with the new photo
        // as if it had been picked.
        AlbumActivity.sResult.onAction(result);
        return photo;
    }

    /** Leaves a recording of random bytes in the app's folder, as an earlier recording is kept. */
    public static byte[] storedRecording(String name, int size) throws Exception {
        File recording = new File(Config.FILEPATH, name);
        recording.getParentFile().mkdirs();
        byte[] bytes = new byte[size];
        // The seed is the size, so the same size always gives the same bytes, which are returned
        // for the caller to compare.
        new Random(size).nextBytes(bytes);
        Files.write(recording.toPath(), bytes);
        return bytes;
    }

    /** Taps 录音, chooses 历史录音 and picks the first recording listed. */
    public static void pickStoredRecording(Activity fill) throws Exception {
        // Tapping 录音 opens an alert dialog whose negative button picks stored recordings, and a
        // file list then starts for a result.
        fill.findViewById(R.id.ivVoice).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        ShadowActivity.IntentForResult toFiles = shadowOf(fill).getNextStartedActivityForResult();
        Activity files = open(toFiles.intent);
        ((ListView) files.findViewById(R.id.listview)).setItemChecked(0, true);
        // The first row is ticked before btn_next, which sets the list's result intent.
        files.findViewById(R.id.btn_next).performClick();
        // That result is handed to the fill screen under the request code it used.
        shadowOf(fill).callOnActivityResult(toFiles.requestCode, Activity.RESULT_OK, shadowOf(files).getResultIntent());
    }

    /** The count on a tab's badge, as the badge shows it; 0 when it is hidden. */
    public static int badge(BottomBar bar, int tab) {
        TextView badge = (TextView) bar.getTabWithId(tab).getChildAt(1);
        // The badge is the tab's second child; a visible badge whose text is not a number makes
        // this throw.
        return badge.getVisibility() == View.VISIBLE ? Integer.parseInt(badge.getText().toString()) : 0;
    }

    public static Backend backend() throws Exception {
        // Calls Backend.start again here to hand the test the Backend object it returns.
        return Backend.start();
    }

    /** Signs in as zhangsan with the village 东风村 chosen for sync, and syncs. */
    public static void signInAndSync() throws Exception {
        // The sync area is written with commit, which writes at once, before Loading starts and
        // reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("SYN_OPTION", 0).edit()
                .putString("adcode", "410122100201").commit();
        Activity loading = Robolectric.buildActivity(Loading.class).setup().get();
        ((EditText) loading.findViewById(R.id.user_edit)).setText("zhangsan");
        ((EditText) loading.findViewById(R.id.pwd_edit)).setText("123456");
        loading.findViewById(R.id.login_btn).performClick();
        // Loading finishes itself once sign-in and sync are done.
        Waits.until(loading::isFinishing);
        // the main screen Loading opens is not needed here
        while (shadowOf(loading).getNextStartedActivity() != null || shadowOf(loading).getNextStartedActivityForResult() != null) {
            idle();
        }
    }

    public static void idle() {
        // Runs every task already posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Builds the activity an intent names, as the system would start it. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) throws Exception {
        // The component's class name picks the activity type. The intent is copied so the activity
        // gets its own, and setup brings it to resumed before idle lets its posted work finish.
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, new Intent(intent)).setup().get();
        idle();
        return activity;
    }

    public static QuestionCommonAdapter questions(Activity fill) {
        return (QuestionCommonAdapter) ((RecyclerView) fill.findViewById(R.id.recyclerView)).getAdapter();
    }

    /** Lays a list out whole, so every row has its view. */
    public static RecyclerView laidOut(RecyclerView list) {
        idle();
        // Exactly 960 wide and unbounded in height, so every row is laid out and not only those on
        // one screen. Without this, findViewHolderForAdapterPosition can return null for rows
        // further down.
        list.measure(View.MeasureSpec.makeMeasureSpec(960, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        list.layout(list.getLeft(), list.getTop(), list.getLeft() + 960, list.getTop() + list.getMeasuredHeight());
        return list;
    }

    /** The row of the question whose text starts with the given words, or whose type it is. */
    public static View question(Activity fill, String textOrType) {
        RecyclerView list = laidOut((RecyclerView) fill.findViewById(R.id.recyclerView));
        for (int i = 0; i < questions(fill).getData().size(); i++) {
            // The first row whose CONTENT starts with the words, or whose type equals them, is
            // returned.
            if (questions(fill).getData().get(i).getCONTENT().startsWith(textOrType)
                    || textOrType.equals(questions(fill).getData().get(i).getType())) {
                return list.findViewHolderForAdapterPosition(i).itemView;
            }
        }
        throw new AssertionError("no question " + textOrType);
    }

    /** Taps a question's input box and types into the popup that opens. */
    public static void answer(Activity fill, String question, int box, String text) {
        question(fill, question).findViewById(box).performClick();
        // The input box opens a popup, and the most recent popup window is taken to be that one.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((EditText) popup.getContentView().findViewById(R.id.et_answer)).setText(text);
        popup.getContentView().findViewById(R.id.btn_fill_blank).performClick();
        idle();
        // If confirming did not close the popup, it is dismissed so it does not linger for the
        // next question.
        if (popup.isShowing()) popup.dismiss();
    }

    /** Taps the option at the index of a choice question. */
    public static void choose(Activity fill, String question, int index) {
        RecyclerView options = laidOut((RecyclerView) question(fill, question).findViewById(R.id.option_recyclerView));
        View option = options.findViewHolderForAdapterPosition(index).itemView;
        // Single-choice rows have llSingleChoose; any other row is tapped through llMoreChoose.
        View target = option.findViewById(R.id.llSingleChoose);
        (target != null ? target : option.findViewById(R.id.llMoreChoose)).performClick();
        idle();
    }

    /** Opens the "more" menu of a fill screen and taps one of its entries. */
    public static void menu(Activity fill, int entry) {
        fill.findViewById(R.id.btnMore).performClick();
        idle();
        // The more menu is the most recent popup window.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(entry).performClick();
        idle();
    }
}
