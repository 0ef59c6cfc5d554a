/*
 * Robolectric tests of small screens: the intro slides with Next, Done and Skip, the team tree
 * page with its link and back button, and the credits screen's up arrow, plus a check that the
 * chrono screen opens. Buttons are found by their shown text through TestSupport.findText. Closing
 * is checked with isFinishing, because a finished activity stays in memory during the test.
 */
package com.sylatro.sporttrack;

import static com.sylatro.sporttrack.TestSupport.findText;
import static com.sylatro.sporttrack.TestSupport.idle;
import static com.sylatro.sporttrack.TestSupport.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageButton;
import android.widget.Toolbar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MiscScreensTest {

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    @Test
    public void introSlidesNextThenDoneCloses() {
        IntroActivity2 intro = start(IntroActivity2.class, new Intent());
        assertNotNull(findText(intro, intro.getString(R.string.intro_title1)));
        // Seven Next presses lead from the first slide to the special slide, which carries Done
        // instead of Next.
        for (int slide = 0; slide < 7; slide++) {
            findText(intro, "Next").performClick();
            idle();
        }
        assertNotNull(findText(intro, intro.getString(R.string.intro_title_spec)));
        // The screen must still be open right before Done is pressed.
        assertFalse(intro.isFinishing());
        findText(intro, "Done").performClick();
        assertTrue(intro.isFinishing());
    }

    @Test
    public void introSkipCloses() {
        IntroActivity2 intro = start(IntroActivity2.class, new Intent());
        // Skip closes the intro from the first slide.
        findText(intro, "Skip").performClick();
        assertTrue(intro.isFinishing());
    }

    @Test
    public void teamTreeLinkAndBack() {
        TeamTree team = start(TeamTree.class, new Intent());
        findText(team, "teamtrees.org").performClick();
        Intent link = shadowOf(team).getNextStartedActivity();
        // The link text starts an ACTION_VIEW intent for the site it shows.
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://teamtrees.org", link.getDataString());
        findText(team, "Back").performClick();
        assertTrue(team.isFinishing());
    }

    @Test
    public void creditsBackArrowAndChronoOpen() {
        Riconoscimenti credits = start(Riconoscimenti.class, new Intent());
        Toolbar toolbar = credits.findViewById(R.id.toolbar);
        // The toolbar's up arrow has no id of its own, so it is found as the ImageButton child and
        // clicked.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
        assertTrue(credits.isFinishing());
        ChronoActivity chrono = start(ChronoActivity.class, new Intent());
        // The chrono screen is only checked to open without finishing.
        assertFalse(chrono.isFinishing());
    }
}
