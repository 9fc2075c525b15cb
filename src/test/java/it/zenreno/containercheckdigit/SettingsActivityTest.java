/*
 * Robolectric tests for the settings screen and the theme and suggestion helpers it uses. Setup
 * keeps the ActivityController so tests can recreate the activity and read the new instance. The
 * shown helper idles the main looper before looking up the preference fragment, because fragment
 * transactions and recreation are posted to that looper. Tests cover the theme choice and its
 * stored index, sub-screen navigation and title, intents for app details and the support page, the
 * zoomable suggestions dialog driven by synthetic multi-touch events, how MainActivity picks its
 * theme from saved values, and resource tag expansion in WebZoomController.
 */
package it.zenreno.containercheckdigit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.webkit.WebView;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

import app.settings.WebZoomController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /**
     * Kept because recreate replaces the activity, and the controller's get returns the current
     * instance.
     */
    private ActivityController<SettingsActivity> controller;
    private SettingsActivity activity;

    @Before
    public void start() {
        controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        activity = controller.get();
    }

    private PreferenceFragmentCompat shown() {
        ShadowLooper.idleMainLooper();
        // Returns whatever fragment sits in the settings container at that moment, which changes
        // when a sub-screen is opened or closed.
        return (PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentById(R.id.settings_container);
    }

    private Preference preference(String key) {
        return shown().findPreference(key);
    }

    private static int themeOf(Activity activity) {
        // Reads the theme resource id the activity applied, through a non-public method called by
        // reflection, so tests can compare it with R.style values.
        return ReflectionHelpers.callInstanceMethod(activity, "getThemeResId");
    }

    @Test
    public void choosingAThemeSavesItsIndexAndRecreates() {
        // The list preference hands its value over as the string 1, and a true return means the
        // listener accepted it.
        assertTrue(preference("app_theme_list").callChangeListener("1"));
        // Lets the posted recreation run before the saved value and the new theme are read.
        ShadowLooper.idleMainLooper();

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(activity);
        // The index is stored as an int under the key resource, not as the list's string; a result
        // of -1 would mean it is missing.
        assertEquals(1, sp.getInt(activity.getString(R.string.APP_THEME_PREFERENCE_KEY), -1));
        // controller.get is read again because the recreated instance, not the old field, carries
        // the new theme; index 1 maps to the dark default style.
        assertEquals(R.style.BaseAppTheme_Default_NoActionBar_Dark, themeOf(controller.get()));
    }

    @Test
    public void subScreenOpensWithItsTitleAndGoesBack() {
        preference("app_settings_screen").performClick();
        assertEquals("app_settings_screen", shown().getPreferenceScreen().getKey());
        assertEquals(activity.getString(R.string.pref_app_settings_title), activity.getTitle().toString());

        // The sub-screen title must survive recreation, so the shown screen is restored along with
        // it.
        controller.recreate();
        activity = controller.get();
        assertEquals(activity.getString(R.string.pref_app_settings_title), activity.getTitle().toString());

        // Home leaves the sub-screen: the root list is found again and the title returns to the
        // activity's own.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertNotNull(preference("app_theme_list"));
        assertEquals(activity.getString(R.string.title_activity_settings), activity.getTitle().toString());
    }

    @Test
    public void appDetailsAndSupportPageOpen() {
        preference("app_settings_screen").performClick();
        preference("button_app_settings_details").performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", details.getAction());
        assertEquals("package:" + activity.getPackageName(), details.getDataString());

        preference("button_app_settings_support_page").performClick();
        Intent support = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, support.getAction());
        assertEquals(activity.getString(R.string.SUPPORT_PAGE_URL), support.getDataString());
    }

    @Test
    public void appDetailsNotFoundShowsAToast() {
        // With activity checking on, starting an intent that nothing resolves throws
        // ActivityNotFoundException, which drives the activity into its not-found branch.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        preference("button_app_settings_details").performClick();
        assertEquals(activity.getString(R.string.toast_not_found_app_settings), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Builds one MotionEvent with one pointer per x value, ids counting up from 0 and every y at
     * 100, so the distance between fingers depends only on the xs.
     */
    private static void touch(WebView view, long time, int action, float... xs) {
        int count = xs.length;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xs[i];
            coords[i].y = 100;
        }
        // The trailing arguments set meta state, button state, x and y precision, device, edge
        // flags, source and flags; all are zero except the two precisions, which are 1.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    @Test
    public void suggestionsDialogShowsZoomsAndCloses() {
        shadowOf(activity).clickMenuItem(R.id.suggestionsId);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        WebView web = (WebView) shadowOf(dialog).getView();
        String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains(activity.getString(R.string.app_name)));
        assertTrue(html.contains("href=\"" + activity.getString(R.string.SUPPORT_PAGE_URL) + "\""));

        // The positive and negative buttons step the text zoom by 5: from 100 up to 105, then two
        // steps down to 95.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(105, web.getSettings().getTextZoom());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(95, web.getSettings().getTextZoom());

        long t = SystemClock.uptimeMillis();
        touch(web, t, MotionEvent.ACTION_DOWN, 100);
        // The second finger goes down with pointer index 1 packed into the action, and the two
        // fingers start 300 apart.
        touch(web, t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 400);
        touch(web, t + 10, MotionEvent.ACTION_MOVE, 50, 650);
        // The spread grows to 600 and then 1200, and the test expects the zoom to end at 190,
        // twice the 95 it had before.
        touch(web, t + 20, MotionEvent.ACTION_MOVE, 0, 1200);
        assertEquals(190, web.getSettings().getTextZoom());

        t += 1000;
        touch(web, t, MotionEvent.ACTION_DOWN, 10);
        touch(web, t + 50, MotionEvent.ACTION_UP, 10);
        // A second down 100 ms after the first tap's up, with no further up, is expected to reset
        // the zoom to 100.
        touch(web, t + 150, MotionEvent.ACTION_DOWN, 10);
        assertEquals(100, web.getSettings().getTextZoom());

        // A link followed inside the dialog is handed to an external viewer. The intent is read
        // from the application, where that start is recorded, not from the activity.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://example.org/link");
        Intent link = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://example.org/link", link.getDataString());

        // Neutral closes the dialog, and the looper is idled so the dismissal takes effect before
        // isShowing is checked.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void savedThemeIsAppliedWithLegacyFlagAndRangeFallbacks() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(activity);
        String index = activity.getString(R.string.APP_THEME_PREFERENCE_KEY);
        String dark = activity.getString(R.string.APP_DARK_THEME_ENABLED);

        // With nothing saved, the default is the Win10 theme.
        assertEquals(R.style.BaseAppTheme_Win10_NoActionBar, themeOf(activity));
        // commit writes synchronously, so the MainActivity built next already sees the value.
        sp.edit().putBoolean(dark, true).commit();
        // With no index saved, the legacy dark flag chooses between the dark and light default
        // styles.
        assertEquals(R.style.BaseAppTheme_Default_NoActionBar_Dark, themeOf(Robolectric.setupActivity(MainActivity.class)));
        sp.edit().putBoolean(dark, false).commit();
        assertEquals(R.style.BaseAppTheme_Default_NoActionBar_Light, themeOf(Robolectric.setupActivity(MainActivity.class)));
        // An index of 9 is out of range and falls back to Win10, even though the dark flag is
        // still saved as false.
        sp.edit().putInt(index, 9).commit();
        assertEquals(R.style.BaseAppTheme_Win10_NoActionBar, themeOf(Robolectric.setupActivity(MainActivity.class)));

        sp.edit().putInt(index, 3).commit();
        // Qualifiers apply to activities created afterwards. At w600dp, index 3 is expected to
        // give Holo Light, a theme that has an action bar.
        RuntimeEnvironment.setQualifiers("w600dp");
        MainActivity wide = Robolectric.setupActivity(MainActivity.class);
        assertEquals(R.style.BaseAppTheme_Holo_Light, themeOf(wide));
        assertNotNull(wide.getSupportActionBar());
    }

    @Test
    public void resourceTagsResolveForEachType() {
        // The expected text shows each tag form: a string is inserted as it is and a color as
        // #aarrggbb. The .1 suffix on a color drops the alpha, a dimension prints in px, and .1 on
        // an array picks its item at index 1.
        assertEquals("Container Check Digit is #ff0063b1 / #0063b1, 32px, Dark",
                WebZoomController.resolveResourceTags(activity,
                        "{@string/app_name} is {@color/win10_primary} / {@color/win10_primary.1}, "
                                + "{@dimen/pad_right_priority}, {@array/theme_entries.1}"));
        // resolveString expands the tags inside a string resource, so the suggestions text ends up
        // holding the support URL.
        assertTrue(WebZoomController.resolveString(activity, R.string.suggestions_text)
                .contains(activity.getString(R.string.SUPPORT_PAGE_URL)));
    }
}
