/*
 * Robolectric tests for the main screen, which computes or verifies a container check digit. Each
 * check types a code into the field, clicks the calculate button, and compares the result text
 * with the formatted string resource the activity should show, so the tests follow any change of
 * wording. Other tests drive the character counter, the clear icon through raw touch events, and
 * the options menu.
 */
package it.zenreno.containercheckdigit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity activity;
    private EditText input;
    private TextView result;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        input = activity.findViewById(R.id.mainEditTextContainer);
        result = activity.findViewById(R.id.msgResult);
    }

    /**
     * Overwrites the previous text each time, so one test can run several codes in a row against
     * the same activity.
     */
    private String calculate(String code) {
        input.setText(code);
        activity.findViewById(R.id.buttonCalculate).performClick();
        return result.getText().toString();
    }

    @Test
    public void calculatesTheCheckDigitInAnyCase() {
        String six = activity.getString(R.string.msg_calculated_check_digit, 6);
        assertEquals(six, calculate("ABCU123457"));
        // Lower-case input must give the same digit as upper-case input.
        assertEquals(six, calculate("abcu123457"));
    }

    @Test
    public void verifiesAnElevenCharacterCode() {
        // With eleven characters the last one is compared with the computed digit. For CSQU305438
        // that digit is 3, so a final 4 is reported as wrong with 3 expected.
        assertEquals(activity.getString(R.string.msg_correct_check_digit), calculate("CSQU3054383"));
        assertEquals(activity.getString(R.string.msg_incorrect_check_digit_x_expected, 3), calculate("CSQU3054384"));
    }

    @Test
    public void aRemainderOfTenGivesZero() {
        // Using ISO 6346 letter values and weights 1 to 512, ABCU123416 sums to 4454, which leaves
        // 10 modulo 11. The test expects that remainder to be shown as 0.
        assertEquals(activity.getString(R.string.msg_calculated_check_digit, 0), calculate("ABCU123416"));
    }

    @Test
    public void reportsAndSelectsTheFirstBadCharacter() {
        // Three characters are too few, so a general message comes back instead of a per-character
        // one.
        assertEquals(activity.getString(R.string.msg_inserted_only_number_letters), calculate("ABC"));

        assertEquals(activity.getString(R.string.msg_character_invalid, 3, '1'), calculate("AB1U123457"));
        assertEquals(2, input.getSelectionStart());
        assertEquals(3, input.getSelectionEnd());

        // X is the seventh character but the third of the digit part, so the message carries 3
        // while the selection covers index 6 to 7. For the letter error above, both count from the
        // start, giving 3 and index 2 to 3.
        assertEquals(activity.getString(R.string.msg_digit_invalid, 3, 'X'), calculate("ABCU12X457"));
        assertEquals(6, input.getSelectionStart());
        assertEquals(7, input.getSelectionEnd());
    }

    @Test
    public void countsTheCharacters() {
        TextView length = activity.findViewById(R.id.textViewLength);
        // The counter starts at 0/11 and follows each text change without any click.
        assertEquals("0/11", length.getText().toString());
        input.setText("ABCU123");
        assertEquals("7/11", length.getText().toString());
    }

    private void lift(float x) {
        long now = SystemClock.uptimeMillis();
        // Only an up event is sent, at y 5, so the clear handling must react to ACTION_UP on its
        // own.
        MotionEvent up = MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 5, 0);
        input.dispatchTouchEvent(up);
        up.recycle();
    }

    @Test
    public void aLiftOnTheClearIconEmptiesFieldAndResult() {
        // Index 2 of the compound drawables is the right-hand one, where the clear icon sits.
        assertNotNull(input.getCompoundDrawables()[2]);
        calculate("ABCU123457");

        // A lift near the left edge falls outside the icon and must leave both the text and the
        // result untouched.
        lift(1);
        assertEquals("ABCU123457", input.getText().toString());
        assertTrue(result.length() > 0);

        lift(input.getRight() - 1);
        assertEquals("", input.getText().toString());
        assertEquals("", result.getText().toString());
    }

    @Test
    public void optionsMenuOpensSettingsAndAboutAndExits() {
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        activity.onOptionsItemSelected(menu.findItem(R.id.settingsOptionsMenuId));
        // getNextStartedActivity removes the intent it returns, so each call below sees only the
        // one started by the latest selection.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), started.getComponent().getClassName());

        activity.onOptionsItemSelected(menu.findItem(R.id.aboutOptionsMenuId));
        started = shadowOf(activity).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), started.getComponent().getClassName());

        activity.onOptionsItemSelected(menu.findItem(R.id.exitOptionsMenuId));
        assertTrue(activity.isFinishing());
    }
}
