package com.android.abfw;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import backend.Backend;

import com.android.abfw.adapter.QuestionCommonAdapter;
import com.android.abfw.ui.Loading;
import com.android.abfw.ui.R;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Test helper: a test on this base runs with the backend stand-in, and can sign in, sync and work
 * a questionnaire screen as a user does.
 */
public abstract class App {

    @Before
    public void startBackend() throws Exception {
        Backend.start();
    }

    @After
    public void stopBackend() {
        Backend.stop();
    }

    public static Backend backend() throws Exception {
        return Backend.start();
    }

    /** Signs in as zhangsan with the village 东风村 chosen for sync, and syncs. */
    public static void signInAndSync() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("SYN_OPTION", 0).edit()
                .putString("adcode", "410122100201").commit();
        Activity loading = Robolectric.buildActivity(Loading.class).setup().get();
        ((EditText) loading.findViewById(R.id.user_edit)).setText("zhangsan");
        ((EditText) loading.findViewById(R.id.pwd_edit)).setText("123456");
        loading.findViewById(R.id.login_btn).performClick();
        Waits.until(loading::isFinishing);
        // the main screen Loading opens is not needed here
        while (shadowOf(loading).getNextStartedActivity() != null || shadowOf(loading).getNextStartedActivityForResult() != null) {
            idle();
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Builds the activity an intent names, as the system would start it. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) throws Exception {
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
        list.measure(View.MeasureSpec.makeMeasureSpec(960, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        list.layout(list.getLeft(), list.getTop(), list.getLeft() + 960, list.getTop() + list.getMeasuredHeight());
        return list;
    }

    /** The row of the question whose text starts with the given words, or whose type it is. */
    public static View question(Activity fill, String textOrType) {
        RecyclerView list = laidOut((RecyclerView) fill.findViewById(R.id.recyclerView));
        for (int i = 0; i < questions(fill).getData().size(); i++) {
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
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((EditText) popup.getContentView().findViewById(R.id.et_answer)).setText(text);
        popup.getContentView().findViewById(R.id.btn_fill_blank).performClick();
        idle();
        if (popup.isShowing()) popup.dismiss();
    }

    /** Taps the option at the index of a choice question. */
    public static void choose(Activity fill, String question, int index) {
        RecyclerView options = laidOut((RecyclerView) question(fill, question).findViewById(R.id.option_recyclerView));
        View option = options.findViewHolderForAdapterPosition(index).itemView;
        View target = option.findViewById(R.id.llSingleChoose);
        (target != null ? target : option.findViewById(R.id.llMoreChoose)).performClick();
        idle();
    }

    /** Opens the "more" menu of a fill screen and taps one of its entries. */
    public static void menu(Activity fill, int entry) {
        fill.findViewById(R.id.btnMore).performClick();
        idle();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(entry).performClick();
        idle();
    }
}
