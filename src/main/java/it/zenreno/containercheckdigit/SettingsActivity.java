/*
 * Hosts the preference screens in one container and shows a suggestions dialog from the action
 * bar. On a fresh start, onCreate puts SettingsFragment in settings_container. Tapping a
 * preference that names a fragment makes onPreferenceStartFragment replace the container with that
 * fragment on the back stack and take the preference's title. The title is saved in
 * onSaveInstanceState, restored in onCreate, and reset by a back-stack listener once the stack
 * empties, while up navigation pops the stack before leaving the activity.
 */
package it.zenreno.containercheckdigit;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import app.settings.AppUtils;
import app.settings.DismissDialogListener;
import app.settings.LinkWebViewClient;
import app.settings.SettingsFragment;
import app.settings.WebZoomController;
import app.settings.ZoomInClickListener;
import app.settings.ZoomOutClickListener;
import app.settings.ZoomTouchListener;

public class SettingsActivity extends AppCompatActivity implements PreferenceFragmentCompat.OnPreferenceStartFragmentCallback {

    /**
     * Set in onCreate; the suggestions dialog uses it as its context.
     */
    @SuppressLint("StaticFieldLeak")
    public static Activity settingsActivityInstance;

    /**
     * Returns true after showing the preference's fragment. The title set from pref.getTitle() is reset
     * by the listener in onCreate once the stack count is zero.
     */
    @Override
    public boolean onPreferenceStartFragment(PreferenceFragmentCompat caller, Preference pref) {
        // The extras become the new fragment's arguments and the caller becomes its target, so the
        // opened screen can read both.
        Bundle args = pref.getExtras();
        String className = pref.getFragment();

        // The class is named only by the preference's fragment string and is built through the
        // fragment manager's factory with this activity's class loader.
        Fragment fragment = getSupportFragmentManager().getFragmentFactory().instantiate(getClassLoader(), className);
        fragment.setArguments(args);

        fragment.setTargetFragment(caller, 0);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.settings_container, fragment);
        // Add the transaction to the back stack without a name
        ft.addToBackStack(null);
        // commit is asynchronous, so the title below is set before the new fragment appears.
        ft.commit();

        setTitle(pref.getTitle());
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate, using the same width test as the main
        // screen: above 480dp passes false, otherwise true.
        if (AppUtils.getScreenWidthDp(this) > 480) {
            AppUtils.applyTheme(this, false);
        } else {
            AppUtils.applyTheme(this, true);
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getString(R.string.settings_activity_name));
        }

        settingsActivityInstance = this;

        // Only a fresh start adds the root fragment. After recreation, the fragment manager
        // restores the fragment stack itself, and only the title has to be put back from the saved
        // state.
        if (savedInstanceState == null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.replace(R.id.settings_container, new SettingsFragment());
            ft.commit();
        } else {
            setTitle(savedInstanceState.getCharSequence("settingsActivityTitle"));
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentManager.OnBackStackChangedListener backStackListener = new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                // This code will set title correctly when user uses physical back on the device
                int backStackCount = getSupportFragmentManager().getBackStackEntryCount();
                // Only an empty stack resets the title; popping back to a nested screen keeps the
                // current title.
                if (backStackCount == 0) {
                    setTitle(R.string.title_activity_settings);
                }
            }
        };
        // Each onCreate adds one listener.
        fragmentManager.addOnBackStackChangedListener(backStackListener);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // This key must match the one read in onCreate, or the restored title comes back null.
        outState.putCharSequence("settingsActivityTitle", getTitle());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.settings_menu, menu);
        // Returning true makes the inflated settings menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Get the ID of the clicked item
        int id = item.getItemId();
        boolean handled = false;

        if (id == android.R.id.home) {
            onBackPressed();
            handled = true;
        } else if (id == R.id.suggestionsId) {
            // WebZoomController serves as the scale-gesture listener and holds the WebView, its
            // settings and the zoom state shared by the touch and button listeners below.
            WebZoomController scDialog = new WebZoomController();
            final Context context = SettingsActivity.settingsActivityInstance;
            final String text = getString(R.string.suggestions_text);
            final String title = getString(R.string.settings_activity_name);

            // Build a locked-down WebView showing the suggestions HTML
            scDialog.scaleDetector = new ScaleGestureDetector(context, scDialog);
            scDialog.gestureDetector = new GestureDetector(context, scDialog.new DoubleTapListener(null));
            (scDialog.webView = new WebView(context.getApplicationContext())).setBackgroundColor(Color.TRANSPARENT);
            scDialog.webView.setVerticalScrollBarEnabled(true);
            scDialog.webView.setHorizontalScrollBarEnabled(true);
            scDialog.webView.setScrollbarFadingEnabled(false);
            scDialog.webView.clearCache(true);
            scDialog.webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
            scDialog.webView.setWebViewClient(new LinkWebViewClient(scDialog));
            (scDialog.webSettings = scDialog.webView.getSettings()).setJavaScriptEnabled(false);
            scDialog.webSettings.setUseWideViewPort(false);
            scDialog.webSettings.setAllowContentAccess(false);
            scDialog.webSettings.setAllowFileAccess(false);
            scDialog.webSettings.setAppCacheEnabled(false);
            scDialog.webSettings.setBlockNetworkLoads(true);
            scDialog.webSettings.setGeolocationEnabled(false);
            String html = WebZoomController.resolveResourceTags(context, text, new Object[][]{null});
            // The base URL points into the app's drawable resources, so relative image names in
            // the HTML resolve there.
            scDialog.webView.loadDataWithBaseURL("file:///android_res/drawable/", html, "text/html", "utf-8", null);
            if (scDialog.zoomEnabled) {
                // The current text zoom seeds both the current and the default zoom. scaleFactor
                // is that value divided by 0.1, so a text zoom of 100 gives 1000.
                int textZoom = scDialog.webSettings.getTextZoom();
                scDialog.textZoom = textZoom;
                scDialog.defaultZoom = textZoom;
                scDialog.scaleFactor = textZoom / 0.1F;
                scDialog.webView.setOnTouchListener(new ZoomTouchListener(scDialog));
            }

            AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title).setView(scDialog.webView)
                    .setCancelable(true).setNeutralButton(android.R.string.yes, new DismissDialogListener(scDialog))
                    .setIcon(android.R.drawable.ic_dialog_info).create();
            if (scDialog.zoomEnabled) {
                // The buttons are added with null listeners before show so that the dialog creates
                // them; their real handlers are attached after show.
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, "+", (DialogInterface.OnClickListener) null);
                dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "-", (DialogInterface.OnClickListener) null);
            }
            // Showing comes first because the window layout and the button views used below are
            // only usable once the dialog is shown.
            dialog.show();

            if (scDialog.adjustLayout) {
                Window window = dialog.getWindow();
                if (window != null) {
                    int screenWidthDp = AppUtils.getScreenWidthDp(context);
                    DisplayMetrics metrics = new DisplayMetrics();
                    WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                    if (windowManager != null) {
                        windowManager.getDefaultDisplay().getMetrics(metrics);
                        // Above 900dp the dialog wraps its content; narrower screens stretch it to
                        // full width. Height always wraps.
                        window.setLayout(screenWidthDp > 900 ? WindowManager.LayoutParams.WRAP_CONTENT
                                        : WindowManager.LayoutParams.MATCH_PARENT,
                                WindowManager.LayoutParams.WRAP_CONTENT);
                    }
                }
            }
            if (scDialog.backgroundColor.length() > 0) {
                Window window = dialog.getWindow();
                if (window != null) {
                    // Color.parseColor throws IllegalArgumentException if the string is not a
                    // color format it recognises.
                    window.setBackgroundDrawable(new ColorDrawable(Color.parseColor(scDialog.backgroundColor)));
                }
            }
            if (scDialog.zoomEnabled) {
                // Setting the button views' own click listeners replaces the dialog's default
                // handler, so tapping + or - changes the zoom without dismissing the dialog.
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new ZoomOutClickListener(scDialog));
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new ZoomInClickListener(scDialog));
            }
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up first pops a nested preference screen. Only with an empty back stack does it leave
        // the activity through the default navigation.
        if (getSupportFragmentManager().popBackStackImmediate()) {
            return true;
        } else {
            return super.onSupportNavigateUp();
        }
    }

}
