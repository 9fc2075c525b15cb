/*
 * Starts whatever activity the package's launch intent names and checks that it computes a check
 * digit, so a launcher change that breaks the entry screen fails here.
 */
package it.zenreno.containercheckdigit;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the app as Android does: the launcher activity that the manifest declares. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherActivityCalculatesTheCheckDigit() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);

        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        ((EditText) activity.findViewById(R.id.mainEditTextContainer)).setText("CSQU305438");
        // CSQU305438 sums to 6185 with ISO 6346 letter values and weights, and 6185 modulo 11
        // leaves 3, the digit expected below.
        activity.findViewById(R.id.buttonCalculate).performClick();

        assertEquals(activity.getString(R.string.msg_calculated_check_digit, 3),
                ((TextView) activity.findViewById(R.id.msgResult)).getText().toString());
    }
}
