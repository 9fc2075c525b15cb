package app.settings;

public class SettingsFragment extends a.m.f {
}
