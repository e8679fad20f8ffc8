/*
 * Robolectric tests drive MainActivity through its list, its search box and the category spinner
 * in each row. Each test starts a fresh activity through launch. It then acts on row views, the
 * searchView or the adapter, and idles the main looper so posted work runs before it asserts. The
 * restore test shows that a saved category is still there when a second activity launches in the
 * same test.
 */
package com.dravinor.animeseasonsummer2020;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.database.sqlite.SQLiteDebug;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static MainActivity launch() {
        // setup() takes the activity through create, start, resume and visible. The idle call then
        // runs the work still queued on the main looper, so the list rows exist before any test
        // reads them.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static Spinner spinner(MainActivity activity, int row) {
        // getChildAt counts from the first visible row, so row matches the adapter position only
        // while the list is scrolled to the top, as it is after launch.
        return activity.listView.getChildAt(row).findViewById(R.id.spinner);
    }

    private static void choose(MainActivity activity, int row, int category) {
        spinner(activity, row).setSelection(category);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The filter works on its own thread and publishes through the main looper. */
    private static void waitForCount(MainActivity activity, int count) throws InterruptedException {
        // The loop polls up to 250 times, 20 ms apart, which is about five seconds. It stops early
        // once the count matches, and the assert after it reports a timeout as a count mismatch.
        for (int i = 0; i < 250 && activity.listView.getCount() != count; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(count, activity.listView.getCount());
    }

    @Test
    public void launchShowsEveryAnimeWithTheFirstCategory() {
        MainActivity activity = launch();
        String[] names = activity.getResources().getStringArray(R.array.anime_name);
        String[] tags = activity.getResources().getStringArray(R.array.anime_tag);
        assertEquals(names.length, activity.listView.getCount());

        View row = activity.listView.getChildAt(1);
        assertEquals(names[1], ((TextView) row.findViewById(R.id.textViewAnimeName)).getText().toString());
        assertEquals(tags[1], ((TextView) row.findViewById(R.id.textViewAnimeTag)).getText().toString());
        // Row 1 is expected to show "1", its own adapter index.
        assertEquals("1", ((TextView) row.findViewById(R.id.textViewPos)).getText().toString());
        assertNotNull(((ImageView) row.findViewById(R.id.imageViewAnimeI)).getDrawable());
        assertEquals(0, spinner(activity, 1).getSelectedItemPosition());
    }

    @Test
    public void searchMatchesTrimmedNamePrefixIgnoringCaseAndEmptyQueryRestores() throws Exception {
        MainActivity activity = launch();
        // The padded, mixed-case query " rE " should leave exactly the two titles that begin with
        // "Re". An empty query should bring back the full list.
        activity.searchView.setQuery(" rE ", false);
        waitForCount(activity, 2);
        assertEquals("Re:Zero Season 2", ((ListAnime) activity.listView.getItemAtPosition(0)).name);
        assertEquals("Rent-a-Girlfriend", ((ListAnime) activity.listView.getItemAtPosition(1)).name);

        activity.searchView.setQuery("", false);
        waitForCount(activity, activity.getResources().getStringArray(R.array.anime_name).length);
    }

    @Test
    public void choosingACategoryInsertsThenUpdatesIt() {
        MainActivity activity = launch();
        choose(activity, 2, 3);
        assertEquals(3, activity.animeList.get(2).positionS);
        // The chosen category must appear both in the in-memory list item and in what getPos reads
        // back. The second choice must then replace 3 with 1.
        assertEquals(3, activity.getPos(2));

        choose(activity, 2, 1);
        assertEquals(1, activity.getPos(2));
    }

    @Test
    public void rebindingRowsOpensNoFurtherConnections() {
        MainActivity activity = launch();
        // The number of entries in SQLite's debug stats is taken after launch and compared after
        // three full rebinds. Any connection opened while binding would make the two counts
        // differ.
        int open = SQLiteDebug.getDatabaseInfo().dbStats.size();
        for (int i = 0; i < 3; i++) {
            activity.adapterAnime.notifyDataSetChanged();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(open, SQLiteDebug.getDatabaseInfo().dbStats.size());
    }

    @Test
    public void nextLaunchRestoresTheSavedCategory() {
        choose(launch(), 2, 3);

        MainActivity next = launch();
        assertEquals(3, spinner(next, 2).getSelectedItemPosition());
        // Row 1 was never chosen, so it must stay at the default position 0.
        assertEquals(0, spinner(next, 1).getSelectedItemPosition());
    }

    @Test
    public void updateOfAnUnsavedAnimeToastsNotUpdated() {
        MainActivity activity = launch();
        // Updating a name that has no saved category must not pass silently; it must end in the
        // "Not updated" toast.
        activity.adapterAnime.updateData("unknown", 1);
        assertEquals("Not updated", ShadowToast.getTextOfLatestToast());
    }
}
