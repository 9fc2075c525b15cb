/*
 * Handles clicks on two settings buttons, told apart by preference key. One opens the system
 * details screen for this app, and the other opens the support page address through
 * AppUtils.openUrl. Both get the activity or context from the fragment given at construction, and
 * do nothing when that is null.
 */
package app.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.widget.Toast;

import androidx.preference.Preference;

public class AppSettingsClickListener implements Preference.OnPreferenceClickListener {
    public final SettingsFragment fragment;

    public AppSettingsClickListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        Activity activity = this.fragment.getActivity();
        String key = preference.getKey();
        // Keys are compared ignoring case; a key that matches neither name falls through to the
        // return with no action.
        if (key.equalsIgnoreCase("button_app_settings_details")) {
            try {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                if (activity != null) {
                    // Builds the URI package:<this app's package>, which tells the
                    // details-settings action which app to show; the new-task and clear-task flags
                    // start that screen in a fresh task.
                    intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    activity.startActivity(intent);
                }
            } catch (RuntimeException e) {
                if (activity != null) {
                    Toast.makeText(activity, activity.getString(R.string.toast_not_found_app_settings), Toast.LENGTH_SHORT).show();
                }
            }
        } else if (key.equalsIgnoreCase("button_app_settings_support_page")) {
            Context ctx = this.fragment.getContext();
            if (ctx != null) {
                AppUtils.openUrl(this.fragment.getContext(), ctx.getString(R.string.SUPPORT_PAGE_URL));
            }
        }
        // Returning false reports the click as not handled, so the Preference may still run its
        // own default click handling.
        return false;
    }
}
