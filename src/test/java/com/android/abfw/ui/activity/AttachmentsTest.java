/*
 * Covers the editor's attachment strips: album photos, camera videos, voice recordings made or
 * picked from the app's folder, the recording player, and a sub-item's photo when a draft is
 * reopened. Each test starts from openRecord, which calls signInAndSync and newRecord(1). Results
 * are read from the strip adapters through shown, and from LitePal's user_file table after
 * keepDraft. Media answers media-store queries so that a captured video's URI resolves to a file
 * the test made. field reaches the editor's private recorder, so the test can fire the events a
 * device would.
 */
package com.android.abfw.ui.activity;

import static com.android.abfw.App.handBack;
import static com.android.abfw.App.idle;
import static com.android.abfw.App.keepDraft;
import static com.android.abfw.App.newMember;
import static com.android.abfw.App.newRecord;
import static com.android.abfw.App.open;
import static com.android.abfw.App.openDraft;
import static com.android.abfw.App.pickPhoto;
import static com.android.abfw.App.question;
import static com.android.abfw.App.storedRecording;
import static com.android.abfw.App.toMembers;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaRecorder;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.abfw.App;
import com.android.abfw.Waits;
import com.android.abfw.model.user_file;
import com.android.abfw.ui.R;
import com.android.abfw.ui.RecordPlayActivity;
import com.android.abfw.util.RecordPlayList_New;
import com.gaf.cus.client.pub.util.Config;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * NATIVE graphics for the whole class, so decoding and compressing photos works with real bitmaps.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AttachmentsTest extends App {

    /**
     * The editor under test. Fields declared on ModifyQuestionFillActivity are read from it, so it
     * must be an instance of that class.
     */
    private QuestionFillActivity fill;

    @Before
    public void openRecord() throws Exception {
        signInAndSync();
        fill = newRecord(1);
    }

    /**
     * Counts the items in one attachment strip, given the RecyclerView id of the photo, video or
     * voice strip.
     */
    private int shown(int strip) {
        return ((RecyclerView) fill.findViewById(strip)).getAdapter().getItemCount();
    }

    @Test
    public void aPhotoFromTheAlbumIsCompressedShownInTheGalleryAndKeptWithThePage() throws Exception {
        // pickPhoto hands back the original file, kept so its size can be compared with the stored
        // copy.
        File photo = pickPhoto(fill);
        Waits.until(() -> shown(R.id.pic_recyclerView) == 1);
        App.laidOut((RecyclerView) fill.findViewById(R.id.pic_recyclerView)).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_photo).performClick();
        Activity gallery = open(shadowOf(fill).getNextStartedActivity());
        // The gallery's pager is found by type, searching down from the decor view.
        ViewPager pages = find(gallery.getWindow().getDecorView(), ViewPager.class);
        // The pages and their images load after the gallery opens, so the wait needs both a child
        // page and a decoded bitmap.
        Waits.until(() -> pages.getChildCount() > 0 && find(pages, ImageView.class).getDrawable() instanceof BitmapDrawable);

        keepDraft(fill);
        List<user_file> files = LitePal.findAll(user_file.class);
        assertEquals(1, files.size());
        // user_file keeps the file type in STATE and the page tag in TI_TAG.
        assertEquals("png", files.get(0).getSTATE());
        assertEquals("一", files.get(0).getTI_TAG());
        File kept = new File(files.get(0).getPICTURENAME());
        assertTrue(kept.getPath().startsWith(Config.FILEPATH));
        // The kept copy lies under Config.FILEPATH and is non-empty yet smaller than the picked
        // photo, which shows it was compressed.
        assertTrue(kept.length() > 0 && kept.length() < photo.length());
    }

    /** A camera app's video is found through the media store, as a device's is. */
    public static class Media extends ContentProvider {
        /**
         * Set by the test before the provider is registered. Every query answers with this one
         * path, whatever the URI or projection.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // A single-row cursor with only the DATA column, which is where the video test expects
            // the editor to find the file path.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Video.VideoColumns.DATA});
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every URI reports a 3GPP video type.
            return "video/3gpp";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes do nothing here: insert returns no URI, and delete and update report zero
            // rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void aRecordedVideoIsKeptWithThePage() throws Exception {
        // An empty file is enough, because the test checks where the path ends up, not its
        // content.
        File video = new File(Environment.getExternalStorageDirectory(), "DCIM/v1.3gp");
        video.getParentFile().mkdirs();
        new FileOutputStream(video).close();
        Media.path = video.getPath();
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, Robolectric.setupContentProvider(Media.class));

        fill.findViewById(R.id.ivVideo).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult capture = shadowOf(fill).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, capture.intent.getAction());
        // No camera runs. The result is delivered by hand with the request code the editor used,
        // and a media URI that Media resolves to the file above.
        shadowOf(fill).callOnActivityResult(capture.requestCode, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/video/media/1")));
        idle();
        assertEquals(1, shown(R.id.video_recyclerView));

        keepDraft(fill);
        user_file file = LitePal.findAll(user_file.class).get(0);
        // The type is 3gp, and the record points at the original file in DCIM rather than at a
        // copy.
        assertEquals("3gp", file.getSTATE());
        assertEquals(video.getPath(), file.getPICTURENAME());
    }

    /**
     * ivVoice offers a choice: the positive button starts a new recording, and the negative one
     * lists stored files, as the earlier-recordings test uses.
     */
    private void startRecording() {
        fill.findViewById(R.id.ivVoice).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private String clock() {
        return ((TextView) fill.findViewById(R.id.time_text)).getText().toString();
    }

    @Test
    public void aRecordingThatCapturedNothingAsksForTheMicrophoneAndTheNextClockStartsAtZero() throws Exception {
        startRecording();
        assertEquals(View.VISIBLE, fill.findViewById(R.id.recording_layout).getVisibility());
        // The clock ticks in real time, so this wait takes about a second.
        Waits.until(() -> "00:00:01".equals(clock()));
        fill.findViewById(R.id.end_layout).performClick();
        idle();

        // The recorder wrote no audio, so stopping adds no entry and the editor asks for the
        // microphone permission instead.
        assertEquals("请打开App录音权限！", ShadowToast.getTextOfLatestToast());
        assertEquals(0, shown(R.id.voice_recyclerView));
        assertEquals(View.GONE, fill.findViewById(R.id.recording_layout).getVisibility());

        // the stopped clock's last tick comes after the stop; the next recording still counts from 0
        Thread.sleep(1100);
        // The sleep outlasts one tick of the stopped clock, and idle runs that late tick before
        // the next start, so a counter that was not reset would show.
        idle();
        startRecording();
        Waits.until(() -> !"00:00:00".equals(clock()));
        // The first change must read one second; a clock carrying on from the old count would skip
        // past it.
        assertEquals("00:00:01", clock());
    }

    /**
     * getDeclaredField sees only fields declared on type itself, so callers pass the declaring
     * class, not the owner's runtime class.
     */
    private static Object field(Object owner, Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    @Test
    public void aRecordingStoppedAtItsLimitIsKeptOnceAndFreesTheRecorder() throws Exception {
        startRecording();
        // Reads the editor's record field, declared on ModifyQuestionFillActivity, and then that
        // object's mediaRecorder, declared on RecordPlayList_New, to reach the recorder the editor
        // started.
        MediaRecorder recorder = (MediaRecorder) field(field(fill, ModifyQuestionFillActivity.class, "record"), RecordPlayList_New.class, "mediaRecorder");
        ShadowMediaRecorder device = shadowOf(recorder);
        // The shadow gives an output path but writes nothing there, so 1000 bytes are written to
        // give the recording some content.
        Files.write(new File(device.getOutputPath()).toPath(), new byte[1000]);

        // Fires the max-duration info event on the listener the editor registered, as a device
        // would when the limit is hit.
        device.getInfoListener().onInfo(recorder, MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED, 0);
        idle();

        // Exactly one entry, so the stop at the limit is not counted twice; the recording layout
        // hides and the recorder ends up released.
        assertEquals(1, shown(R.id.voice_recyclerView));
        assertEquals(View.GONE, fill.findViewById(R.id.recording_layout).getVisibility());
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, device.getState());
    }

    @Test
    public void earlierRecordingsAreListedFromTheAppsFolderOnly() throws Exception {
        // A recording in the app's folder and an mp3 elsewhere on external storage; only the first
        // may be offered.
        storedRecording("rec5.amr", 1000);
        File song = new File(Environment.getExternalStorageDirectory(), "Music/song.mp3");
        song.getParentFile().mkdirs();
        new FileOutputStream(song).close();
        fill.findViewById(R.id.ivVoice).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();

        ListView files = open(shadowOf(fill).getNextStartedActivityForResult().intent).findViewById(R.id.listview);
        List<Object> names = new ArrayList<>();
        // The adapter's items are the file names themselves, so they are compared directly as
        // strings.
        for (int i = 0; i < files.getAdapter().getCount(); i++) names.add(files.getAdapter().getItem(i));
        assertTrue(names.contains("rec5.amr"));
        assertFalse(names.contains("song.mp3"));
    }

    /**
     * Depth-first search that checks the view itself first, returns the first match in child
     * order, and returns null when nothing matches.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void theRecordingPlayerClosesWithItsBackButton() throws Exception {
        storedRecording("rec6.amr", 1000);
        // Started directly with the path of a stored recording and a marks extra of 2,5.
        Activity player = Robolectric.buildActivity(RecordPlayActivity.class, new Intent()
                .putExtra("path", Config.FILEPATH + "rec6.amr").putExtra("marks", "2,5")).setup().get();
        player.findViewById(R.id.btnBack).performClick();
        assertTrue(player.isFinishing());
    }

    @Test
    public void aSubItemsPhotoStaysWithItWhenTheDraftAndTheSubItemOpenAgain() throws Exception {
        // A record from newRecord(0) on WJ_PROJ_A; toMembers and newMember add one member through
        // the child editor.
        QuestionFillActivity record = newRecord(0);
        toMembers(record);
        ChildQuestionFillActivity child = newMember(record, "王小明", "16");
        pickPhoto(child);
        Waits.until(() -> ((RecyclerView) child.findViewById(R.id.pic_recyclerView)).getAdapter().getItemCount() == 1);
        // handBack returns the child's result to the record before the draft is kept.
        handBack(child, record);
        keepDraft(record);
        // The draft's id is its QID, and the sub-item's photo is stored under it with FROM_TYPE B.
        String id = LitePal.where("WJ_ID = ?", "WJ_PROJ_A").find(com.android.abfw.model.dc_dc.class).get(0).getQID();
        assertEquals(1, LitePal.where("DC_ID = ? and FROM_TYPE = ?", id, "B").find(user_file.class).size());

        // the draft again: the sub-item opens with its photo, and saving keeps it
        QuestionFillActivity again = openDraft(0);
        // Two ivNext clicks reach the members page, as in the submitted-record test.
        again.findViewById(R.id.ivNext).performClick();
        again.findViewById(R.id.ivNext).performClick();
        idle();
        RecyclerView members = App.laidOut((RecyclerView) question(again, "REFBUTTON").findViewById(R.id.member_recyclerView));
        members.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_text).performClick();
        // The member opens for result, and its child editor must show the photo again.
        org.robolectric.shadows.ShadowActivity.IntentForResult toEdit = shadowOf(again).getNextStartedActivityForResult();
        ChildQuestionFillActivity edit = open(toEdit.intent);
        Waits.until(() -> App.questions(edit).getItemCount() > 0);
        assertEquals(1, ((RecyclerView) edit.findViewById(R.id.pic_recyclerView)).getAdapter().getItemCount());
        handBack(edit, again);
        // Still one row after handing back, so reopening and returning the sub-item must not
        // duplicate its photo.
        assertEquals(1, LitePal.where("DC_ID = ? and FROM_TYPE = ?", id, "B").find(user_file.class).size());
    }
}
