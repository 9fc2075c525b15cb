/*
 * Robolectric tests for the about screen, reached the way a user reaches it. Setup builds the main
 * activity, fills a menu through its own options callback, selects the about item, and launches
 * the about activity with the intent that selection produced. Each test then reads the shown
 * version fields, or clicks a button and inspects the intent the activity started.
 */
package it.zenreno.containercheckdigit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

import java.text.DateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    /**
     * Rebuilt before each test, so no state carries over from one test to the next.
     */
    private AboutActivity activity;

    @Before
    public void startFromTheMainMenu() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RoboMenu menu = new RoboMenu(main);
        main.onCreateOptionsMenu(menu);
        main.onOptionsItemSelected(menu.findItem(R.id.aboutOptionsMenuId));
        // Using the intent that MainActivity actually started means the about screen sees whatever
        // that intent carries, not a hand-made one.
        Intent intent = shadowOf(main).getNextStartedActivity();
        activity = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private Intent click(int id) {
        activity.findViewById(id).performClick();
        // Returns null when the click starts nothing, so the test would then fail on the following
        // getAction with a NullPointerException.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void showsTheVersionDetails() {
        assertEquals("1.0", text(R.id.textviewVersionName));
        assertEquals(DateFormat.getDateInstance(DateFormat.MEDIUM).format(new Date(1602490808488L)),
                text(R.id.textviewVersionDate));
        assertEquals("release", text(R.id.textviewBuildMode));
        assertEquals("34", text(R.id.textviewTargetSdkVersion));
    }

    @Test
    public void githubAndGooglePlayOpenTheirUrls() {
        Intent github = click(R.id.imageButtonGitHub);
        assertEquals(Intent.ACTION_VIEW, github.getAction());
        assertEquals("http://" + activity.getString(R.string.url_github), github.getDataString());

        Intent play = click(R.id.imageButtonGooglePlay);
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals(activity.getString(R.string.url_google_play), play.getDataString());
    }

    @Test
    public void emailOpensAChooserForMailto() {
        Intent chooser = click(R.id.imageButtonEmail);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The mail intent sits inside the chooser under EXTRA_INTENT, so it has to be unpacked
        // before its action and scheme can be checked.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
    }

    @Test
    public void theHomeItemGoesBack() {
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }
}
