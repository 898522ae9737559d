/*
 * Checks the activity square and one activity's machine page against the stub backend, on a tall
 * w360dp-h2000dp screen so more rows are laid out at once. The first test finds a row by its text,
 * climbs to the clickable ancestor and checks the started intent targets ActivityListActivity with
 * the name "weekend". The second opens that page and checks its toolbar title and which machine
 * tiles it shows. It then uses HomeScreens to let the status poll dim a machine in maintenance,
 * and after a refresh waits for that tile to return to full alpha.
 */
package com.cyvaza.wawaji.ui.activitys.home;

import static com.cyvaza.wawaji.Views.withText;
import static com.cyvaza.wawaji.ui.activitys.home.HomeScreens.tile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cyvaza.wawaji.Backend;
import com.cyvaza.wawaji.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;


@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class ActivityScreensTest {

    /** The activity square lists the activities; a row's link opens that activity's machines. */
    @Test
    public void squareRowOpensItsActivity() {
        Backend.signIn(13920000050L);
        ActivitySquareListActivity square = Robolectric.buildActivity(ActivitySquareListActivity.class).setup().get();
        View list = square.findViewById(R.id.recycler_view);
        Backend.await(() -> withText(list, "周末双倍抓") != null);
        View row = withText(list, "周末双倍抓");
        // The matched text view has no click listener of its own, so the loop climbs to the
        // ancestor row that does.
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        // peekNextStartedActivity leaves the intent in place, so the following
        // getNextStartedActivity still returns it.
        Backend.await(() -> shadowOf(square).peekNextStartedActivity() != null);
        Intent next = shadowOf(square).getNextStartedActivity();
        assertEquals(ActivityListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("weekend", next.getStringExtra("name"));
    }

    /** An activity's page: its title and machines only, then the 10 s status poll. */
    @Test
    public void activityListShowsItsMachinesAndPollsTheirStatus() {
        Backend.signIn(13920000051L);
        ActivityListActivity page = Robolectric.buildActivity(ActivityListActivity.class,
                new Intent().putExtra("name", "weekend")).setup().get();
        RecyclerView list = page.findViewById(R.id.recycler_view);
        Backend.await(() -> tile(list, "维护中的熊") != null && tile(list, "小黄鸭") != null);
        assertEquals("周末双倍抓", ((TextView) page.findViewById(R.id.toolbar_title)).getText().toString());
        // A machine that belongs to no row of this activity must be absent, so the page lists only
        // the activity's own machines.
        assertNull(tile(list, "粉红兔"));

        HomeScreens.pollDimsAMachineInMaintenance(list);
        // The poll helper has already put the machine's status back to 1, so a refresh must bring
        // the tile back to alpha 1.
        page.onRefresh();
        Backend.await(() -> tile(list, "小黄鸭") != null && tile(list, "小黄鸭").getAlpha() == 1f);
    }
}
