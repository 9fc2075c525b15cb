/*
 * Shared helpers for the activities. getThemePreference reads the saved theme index, which
 * SettingsPreferenceListener writes as an int, and applyTheme turns that index into a style. The
 * other helpers measure the screen width in density-independent pixels and open a web address in
 * an external viewer.
 */
package app.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import androidx.preference.PreferenceManager;

public class AppUtils {
    // Saved theme index (0-4); falls back to the older dark-theme flag, otherwise 2.
    public static int getThemePreference(Activity activity) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(activity);
        // -1 marks that no index is saved, and only in that case is the legacy boolean flag
        // consulted.
        int index = sp.getInt(activity.getString(R.string.APP_THEME_PREFERENCE_KEY), -1);
        if (index == -1) {
            if (sp.contains(activity.getString(R.string.APP_DARK_THEME_ENABLED))) {
                // Legacy flag true maps to 1 and false to 0; e.g. a stored true with no saved
                // index gives 1.
                return sp.getBoolean(activity.getString(R.string.APP_DARK_THEME_ENABLED), true) ? 1 : 0;
            }
            index = 2;
        } else if (index < 0 || index > 4) {
            index = 2;
        }
        return index;
    }

    public static int getScreenWidthDp(Context c) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) c.getSystemService(Context.WINDOW_SERVICE);
        // Returns 0 when the context gives no window manager.
        if (wm == null) {
            return 0;
        }
        wm.getDefaultDisplay().getMetrics(metrics);
        // dp = px / dpi * 160; e.g. 1080 px at 420 dpi gives 1080 / 420 * 160 ≈ 411.4, which is
        // truncated to 411.
        return (int) ((float) metrics.widthPixels / metrics.densityDpi * DisplayMetrics.DENSITY_DEFAULT);
    }

    public static void applyTheme(Activity activity, boolean noActionBar) {
        // Each index 0..4 picks one pair of styles, and noActionBar picks the NoActionBar member.
        // setTheme affects only views inflated after it, so this must run before the activity sets
        // its content.
        switch (getThemePreference(activity)) {
            case 0:
                activity.setTheme(noActionBar ? R.style.BaseAppTheme_Default_NoActionBar_Light : R.style.BaseAppTheme_Default_Light);
                return;
            case 1:
                activity.setTheme(noActionBar ? R.style.BaseAppTheme_Default_NoActionBar_Dark : R.style.BaseAppTheme_Default_Dark);
                return;
            case 2:
                activity.setTheme(noActionBar ? R.style.BaseAppTheme_Win10_NoActionBar : R.style.BaseAppTheme_Win10);
                return;
            case 3:
                activity.setTheme(noActionBar ? R.style.BaseAppTheme_Holo_NoActionBar_Light : R.style.BaseAppTheme_Holo_Light);
                return;
            case 4:
                activity.setTheme(noActionBar ? R.style.BaseAppTheme_Holo_NoActionBar_Dark : R.style.BaseAppTheme_Holo_Dark);
                return;
            default:
                return;
        }
    }

    public static void openUrl(Context context, String url) {
        if (!(url.startsWith("http://") || url.startsWith("https://"))) {
            url = "http://" + url;
        }
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // No handler check is made, so an ActivityNotFoundException from startActivity reaches the
        // caller.
        context.startActivity(i);
    }
}
