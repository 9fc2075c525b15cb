package app.settings;

import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

public class SettingsFragment extends PreferenceFragmentCompat {

    // Loads the settings for the given root key (the whole list or a sub-screen) and hands each
    // preference its listener.
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.preferences, rootKey);
        Preference theme = findPreference("app_theme_list");
        if (theme != null) {
            theme.setOnPreferenceChangeListener(new SettingsPreferenceListener(this));
        }
        for (String key : new String[]{"button_app_settings_details", "button_app_settings_support_page"}) {
            Preference button = findPreference(key);
            if (button != null) {
                button.setOnPreferenceClickListener(new AppSettingsClickListener(this));
            }
        }
    }
}
