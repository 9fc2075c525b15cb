package app.settings;

import androidx.preference.Preference;

public class SettingsPreferenceListener implements Preference.d {

    public final SettingsFragment fragment;

    public SettingsPreferenceListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }
}
