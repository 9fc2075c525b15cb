/*
 * Shows the app's about screen. It fills text views with the version name from the package
 * manager, a formatted build date, a fixed build mode and the target SDK level, and wires three
 * image buttons to one click handler. onCreate must run before any click, because it registers the
 * listeners and sets the activity field that onClick checks. Two buttons open links through
 * AppUtils.openUrl and the third starts a mail chooser, while the action bar's home arrow goes
 * back.
 */
package it.zenreno.containercheckdigit;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.settings.AppUtils;

import java.text.DateFormat;
import java.util.Date;

/**
 * Activity class to show the description of the app.
 */
public class AboutActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Set to this activity in onCreate; while it is still null, onClick ignores every button.
     */
    public Activity activity;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imageButtonGitHub:
                if (activity != null) {
                    AppUtils.openUrl(activity, getString(R.string.url_github));
                }
                break;
            case R.id.imageButtonGooglePlay:
                if (activity != null) {
                    AppUtils.openUrl(activity, getString(R.string.url_google_play));
                }
                break;
            case R.id.imageButtonEmail:
                if (activity != null) {
                    // Compile the email Intent
                    Intent intent = new Intent(Intent.ACTION_SENDTO);
                    intent.setData(Uri.parse("mailto:info@developer.example"));
                    // The chooser wraps this intent. If no app can handle it, the exception is
                    // caught and only logged, so the screen stays as it is.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    try {
                        activity.startActivity(Intent.createChooser(intent, "Send mail..."));
                    } catch (ActivityNotFoundException anf) {
                        anf.printStackTrace();
                    }
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        AppUtils.applyTheme(this, false);

        setContentView(R.layout.activity_about);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(getString(R.string.action_about));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        activity = this;

        ImageButton ibGooglePlay = findViewById(R.id.imageButtonGooglePlay);
        if (ibGooglePlay != null) {
            ibGooglePlay.setOnClickListener(this);
        }

        ImageButton ibEmail  = findViewById(R.id.imageButtonEmail);
        if (ibEmail != null) {
            ibEmail.setOnClickListener(this);
        }

        ImageButton ibGitHub = findViewById(R.id.imageButtonGitHub);
        if (ibGitHub != null) {
            ibGitHub.setOnClickListener(this);
        }

        // build date in milliseconds
        final long buildTime = 1602490808488L;
        // Uses the medium date style of the device's default locale, formatted from the fixed
        // millisecond value above.
        final String VERSION_DATE  = DateFormat.getDateInstance(DateFormat.MEDIUM).format(new Date(buildTime));
        // The target SDK level comes from the application's own ApplicationInfo and is shown as
        // plain text.
        final String TARGET_SDK_VERSION = String.valueOf(getApplicationContext().getApplicationInfo().targetSdkVersion);
        // All four labels are set inside the try. If the package lookup fails, none of them is
        // filled, not even the date or SDK level already computed above.
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            final String VERSION_NAME   = pInfo.versionName;
            ((TextView) findViewById(R.id.textviewVersionName)).setText(VERSION_NAME);
            ((TextView) findViewById(R.id.textviewVersionDate)).setText(VERSION_DATE);
            // build mode
            ((TextView) findViewById(R.id.textviewBuildMode)).setText("release");
            ((TextView) findViewById(R.id.textviewTargetSdkVersion)).setText(TARGET_SDK_VERSION);
        } catch (PackageManager.NameNotFoundException nnfe) {
            nnfe.printStackTrace();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Get the ID of the clicked item
        int id = item.getItemId();
        boolean handled = false;

        // The up arrow reports this id because setDisplayHomeAsUpEnabled is on; it acts like the
        // back key and marks the item as handled.
        if (id == android.R.id.home) {
            onBackPressed();
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

}
