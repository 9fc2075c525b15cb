package app.settings;

import android.app.Activity;

import androidx.preference.Preference;
import androidx.preference.PreferenceManager;

public class SettingsPreferenceListener implements Preference.OnPreferenceChangeListener {

    public final SettingsFragment fragment;

    public SettingsPreferenceListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    // Saves the chosen theme index as the int that AppUtils reads, then recreates the activity
    // so that the new theme shows.
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        Activity activity = this.fragment.getActivity();
        if (activity == null) {
            return false;
        }
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putInt(activity.getString(R.string.APP_THEME_PREFERENCE_KEY), Integer.parseInt(newValue.toString()))
                .apply();
        activity.recreate();
        return true;
    }
}
