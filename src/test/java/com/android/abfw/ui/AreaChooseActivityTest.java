/*
 * Drives the area chooser one level per activity. Each level is a separate AreaChooseActivity
 * built from the intent the level above started for a result. Robolectric does not hand results
 * back on its own, so the test passes each result upward by calling onActivityResult, from village
 * to town to county.
 */
package com.android.abfw.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.abfw.App;
import com.android.abfw.Waits;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class AreaChooseActivityTest extends App {

    private Activity level(Intent intent) throws Exception {
        Activity activity = Robolectric.buildActivity(AreaChooseActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.arealist);
        // Waits for the adapter, since tap reads rows through it and would fail on a null adapter.
        Waits.until(() -> list.getAdapter() != null);
        return activity;
    }

    private void tap(Activity activity, String name) {
        ListView list = activity.findViewById(R.id.arealist);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // getView with a null convertView builds each row fresh, so rows that are not laid out
            // can still be matched by their tv_name text.
            View row = list.getAdapter().getView(i, null, list);
            if (name.equals(((TextView) row.findViewById(R.id.tv_name)).getText().toString())) {
                shadowOf(list).performItemClick(i);
                return;
            }
        }
        // Reached when no row's name matches exactly, which fails the test instead of tapping
        // nothing.
        throw new AssertionError("no row " + name);
    }

    /** Each level drills down until a village, and the result bubbles up with the names joined. */
    @Test
    public void choosingAVillageReturnsItsCodeAndTheJoinedNames() throws Exception {
        Activity county = level(new Intent().putExtra("parent_code", "4101").putExtra("mlen", 12));
        tap(county, "中牟县");
        ShadowActivity.IntentForResult toTown = shadowOf(county).getNextStartedActivityForResult();
        // The four-digit parent code grows to the six-digit county code, and mlen 12 is passed
        // down unchanged.
        assertEquals("410122", toTown.intent.getStringExtra("parent_code"));
        assertEquals(12, toTown.intent.getIntExtra("mlen", 0));

        Activity town = level(toTown.intent);
        tap(town, "城关镇");
        ShadowActivity.IntentForResult toVillage = shadowOf(town).getNextStartedActivityForResult();
        Activity village = level(toVillage.intent);
        tap(village, "东风村");

        // The village code has 12 digits, equal to mlen, so this level finishes with a result
        // instead of starting another level.
        assertTrue(village.isFinishing());
        Intent chosen = shadowOf(village).getResultIntent();
        assertEquals("410122100201", chosen.getStringExtra("area_code"));
        shadowOf(town).callOnActivityResult(toVillage.requestCode, Activity.RESULT_OK, chosen);
        shadowOf(county).callOnActivityResult(toTown.requestCode, Activity.RESULT_OK, shadowOf(town).getResultIntent());

        assertEquals(Activity.RESULT_OK, shadowOf(county).getResultCode());
        assertEquals("410122100201", shadowOf(county).getResultIntent().getStringExtra("area_code"));
        // The county's result keeps the village code and joins the three level names with no
        // separator.
        assertEquals("中牟县城关镇东风村", shadowOf(county).getResultIntent().getStringExtra("area_name"));
    }
}
