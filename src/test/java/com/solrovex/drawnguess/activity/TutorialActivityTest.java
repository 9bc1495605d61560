/*
 * Robolectric tests for paging through TutorialActivity, started with PARAM_FORCE set or absent.
 * In forced mode the back button is hidden and system back is ignored, so only Done closes the
 * screen; in plain mode back shows only on the first page. Every click idles the main looper so
 * that posted page and button updates land before the asserts.
 */
package com.solrovex.drawnguess.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.solrovex.drawnguess.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class TutorialActivityTest {

    private TutorialActivity start(boolean force) {
        Intent intent = new Intent();
        // PARAM_FORCE is left out entirely, not set to false, for the plain tutorial.
        if (force) {
            intent.putExtra(TutorialActivity.PARAM_FORCE, true);
        }
        return Robolectric.buildActivity(TutorialActivity.class, intent).setup().get();
    }

    private void click(TutorialActivity activity, int id) {
        activity.findViewById(id).performClick();
        // Lets posted pager and visibility updates run before the caller asserts.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void forcedTutorialPagesWithinBoundsAndFinishesOnlyWithDone() {
        TutorialActivity activity = start(true);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.backButton).getVisibility());
        // Back is pressed while forced, and the activity must stay open.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());

        // Previous on the first page keeps the pager at 0.
        click(activity, R.id.previousButton);
        assertEquals(0, pager.getCurrentItem());
        // Ten clicks on Next stop at index 7, the last page, so extra clicks past the end do
        // nothing.
        for (int i = 0; i < 10; i++) {
            click(activity, R.id.nextButton);
        }
        assertEquals(7, pager.getCurrentItem());
        // On the last page Next gives way to Done, and Previous stays visible.
        assertEquals(View.GONE, activity.findViewById(R.id.nextButton).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.doneButton).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.previousButton).getVisibility());

        click(activity, R.id.previousButton);
        assertEquals(6, pager.getCurrentItem());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.nextButton).getVisibility());
        // Returns to page 7 so that Done is visible again to be clicked.
        click(activity, R.id.nextButton);
        click(activity, R.id.doneButton);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void plainTutorialShowsBackOnFirstPage() {
        TutorialActivity activity = start(false);
        View back = activity.findViewById(R.id.backButton);
        assertEquals(View.VISIBLE, back.getVisibility());
        click(activity, R.id.nextButton);
        // Leaving the first page hides back, and coming back to it shows back again.
        assertEquals(View.GONE, back.getVisibility());
        click(activity, R.id.previousButton);
        assertEquals(View.VISIBLE, back.getVisibility());
        click(activity, R.id.backButton);
        assertTrue(activity.isFinishing());
    }
}
