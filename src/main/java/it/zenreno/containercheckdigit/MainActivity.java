/*
 * Computes and checks the check digit of a container code typed into one field: four letters, then
 * six serial digits, then an optional eleventh digit. onClick converts each letter through
 * letterValues and each digit to its numeric value, weights the first ten by positionWeights, and
 * takes the sum modulo 11. It then either shows the computed digit or compares it with the typed
 * one, writing the outcome into resultView. onCreate must run first, because it sets
 * currentActivity, inputField and resultView, which the clear icon, the length counter and onClick
 * all read.
 */
package it.zenreno.containercheckdigit;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.drawable.DrawableCompat;

import app.settings.AppUtils;

public class MainActivity extends AppCompatActivity {

    public EditText inputField;
    public TextView resultView;

    // Letter to numeric conversion table
    // | A  B  C  D  E  F  G  H  I  J  K  L  M  N  O  P  Q  R  S  T  U  V  W  X  Y  Z |
    // | 10 12 13 14 15 16 17 18 19 20 21 23 24 25 26 27 28 29 30 31 32 34 35 36 37 38 |
    public static final int[] letterValues = new int[]{10, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 23, 24, 25,
            26, 27, 28, 29, 30, 31, 32, 34, 35, 36, 37, 38};

    /**
     * Check digit position weights
     * | Pos 0 | Pos 1 | Pos 2 | Pos 3 | Pos 4 | Pos 5 | Pos 6 | Pos 7 | Pos 8 | Pos 9 |
     * |   2^0 |   2^1 |   2^2 |   2^3 |   2^4 |   2^5 |   2^6 |   2^7 |   2^8 |   2^9 |
     */
    public static final int[] positionWeights = new int[]{1, 2, 4, 8, 16, 32, 64, 128, 256, 512};

    /**
     * Static reference set in onCreate and read there to reach the theme when tinting the clear
     * icon.
     */
    @SuppressLint("StaticFieldLeak")
    public static Activity currentActivity;

    /**
     * Acts only on the calculate button's id; any other view falls through the switch with no
     * effect.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.buttonCalculate:
                final Resources res = getResources();

                // Fewer than 10 characters cannot hold the four letters and six serial digits, so
                // only a hint is shown and nothing is computed.
                if (inputField.getText().length() < 10) {
                    resultView.setText(res.getString(R.string.msg_inserted_only_number_letters));
                    return;
                }

                resultView.setText("");

                // Upper-casing lets lowercase letters pass the owner-code check.
                final String inputText = inputField.getText().toString().toUpperCase();

                int sum = 0;
                // Validate the content of the field
                int i = 0;
                // The value -1 marks that validation stopped early; only a complete pass over all
                // characters replaces it.
                int checkDigit = -1;
                while (i < inputText.length()) {
                    int value;
                    if (i < 4) {    // Owner Code
                        value = -1;
                        // Index into letterValues: 'A' gives 0 and 'Z' gives 25, while any other
                        // character falls outside and leaves value at -1. For example, 'C' maps to
                        // 13 and 'U' maps to 32.
                        int n = inputText.charAt(i) - 'A';
                        if (n >= 0 && n <= 25) {
                            value = letterValues[n];
                        }
                        if (value < 0) {
                            // The position is reported 1-based, so the first letter is position 1.
                            String message = String.format(res.getString(R.string.msg_character_invalid),
                                                           (i + 1), inputText.charAt(i));
                            resultView.setText(message);
                            inputField.setSelection(i, i + 1);
                            // This break leaves the while loop, not the switch, so i stays below
                            // the length and no check digit is computed.
                            break;
                        }
                    } else {        // Serial Number and check digit
                        // Every character from index 4 on must be 0 to 9, including the eleventh
                        // and any beyond it. The message numbers these digits from 1 at index 4,
                        // hence i - 3.
                        value = inputText.charAt(i) - '0';
                        if (value > 9 || value < 0) {
                            String message = String.format(res.getString(R.string.msg_digit_invalid),
                                                           i - 3, inputText.charAt(i));
                            resultView.setText(message);
                            inputField.setSelection(i, i + 1);
                            break;
                        }
                    }

                    // Only the first ten characters are weighted; the eleventh is the digit under
                    // test. Example: CSQU305438 gives 13*1 + 30*2 + 28*4 + 32*8 + 3*16 + 0*32 +
                    // 5*64 + 4*128 + 3*256 + 8*512 = 6185.
                    if (i < 10) {
                        sum += value * positionWeights[i];
                    }
                    i++;
                }

                // All characters are valid: a remainder of 10 gives check digit 0
                if (i >= inputText.length()) {
                    // Continuing the example, 6185 % 11 is 3, so the check digit is 3; remainders
                    // 0 to 9 are used unchanged.
                    int remainder = sum % 11;
                    checkDigit = remainder > 9 ? remainder % 10 : remainder;
                }

                if (checkDigit < 0) {
                    return;
                }

                // Verify the control digit
                final String s;
                // With exactly ten characters, the computed digit is shown. Otherwise it is
                // compared with the character at index 10, so CSQU3054383 is reported correct and
                // CSQU3054385 reports 3 as expected. Characters after index 10 are validated but
                // never compared.
                if (inputText.length() == 10) {
                    s = String.format(res.getString(R.string.msg_calculated_check_digit), checkDigit);
                } else {
                    int inCheckDigit = inputText.charAt(10) - '0';
                    if (inCheckDigit == checkDigit) {
                        s = res.getString(R.string.msg_correct_check_digit);
                    } else {
                        s = String.format(res.getString(R.string.msg_incorrect_check_digit_x_expected), checkDigit);
                    }
                }

                resultView.setText(s);

                break;
        }
    }

    /**
     * The theme is chosen by screen width before the layout is inflated: wider than 480dp passes
     * false to applyTheme, otherwise true.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (AppUtils.getScreenWidthDp(this) > 480) {
            AppUtils.applyTheme(this, false);
        } else {
            AppUtils.applyTheme(this, true);
        }

        setContentView(R.layout.activity_main);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getString(R.string.app_name));
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // This must come before the icon tint below, which reads the theme through this static
        // field.
        currentActivity = this;

        // Check field contents: format, length, etc.
        inputField = findViewById(R.id.mainEditTextContainer);
        resultView = findViewById(R.id.msgResult);

        resultView.setText("");

        final EditText input = inputField;
        Resources resources = getResources();
        final Drawable drawableClear;
        // From Lollipop on, the drawable is loaded with a null theme; older versions use the
        // theme-less overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            drawableClear = resources.getDrawable(R.drawable.clear_input_drawable, null);
        } else {
            drawableClear = resources.getDrawable(R.drawable.clear_input_drawable);
        }
        // The clear icon, its tint, the extra right padding and the touch handler are set only
        // when the drawable loads. The length counter is wired either way.
        if (drawableClear != null) {
            final Drawable cancelButtonImage = DrawableCompat.wrap(drawableClear);
            // Get themed color in order to set tint for clear icon
            int colorId = 0;
            Context currentContext = MainActivity.currentActivity;
            // The theme's colorControlNormal tints the icon, with dark gray as the fallback when
            // the attribute is missing.
            final int[] attrs = new int[]{R.attr.colorControlNormal};
            final TypedArray ta = currentContext.getTheme().obtainStyledAttributes(attrs);
            colorId = ta.getColor(0, Color.DKGRAY);
            ta.recycle();

            DrawableCompat.setTint(cancelButtonImage, colorId);

            input.requestFocus();

            input.setCompoundDrawablesWithIntrinsicBounds(null, null, cancelButtonImage , null);
            int rightPad = (int) getResources().getDimension(R.dimen.pad_right_priority);
            // Left padding is dropped to 0 and right padding widened so the text does not run
            // under the icon.
            input.setPadding(0, input.getPaddingTop(), rightPad, input.getPaddingBottom());

            // Clear the field when the clear icon is tapped
            input.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent motionEvent) {
                    // A finger lift counts as a tap on the icon when its x is at or past the
                    // field's right edge, minus the icon width, minus the right padding. Compound
                    // drawable index 2 is the right-hand one. Returning true consumes that event;
                    // any other touch returns false, so normal editing still works.
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP
                            && motionEvent.getRawX() >= (input.getRight() -
                                                           input.getCompoundDrawables()[2].getBounds().width() -
                                                           input.getPaddingRight())) {
                        // The result is cleared along with the input, so no message for the old
                        // code is left on screen.
                        input.setText("");
                        resultView.setText("");
                        input.requestFocus();
                        return true;
                    }
                    return false;
                }
            });
        }

        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit, so the counter follows typing, deleting and the clear icon.
                refreshLength(MainActivity.this);
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });
        // Sets the label once at start-up, before any edit has fired the watcher.
        updateLengthLabel();

        TextView textView = findViewById(R.id.msgInfo);
        if (textView != null) {
            textView.setTextIsSelectable(true);
        }
    }

    /**
     * Refresh the length label of the given activity
     */
    public static void refreshLength(final MainActivity activity) {
        activity.updateLengthLabel();
    }

    /**
     * Update the label with # of characters used on the default editable text field
     */
    public final void updateLengthLabel() {
        // Counts characters against 11, the full code length; for example, typing CSQU305438 shows
        // 10/11.
        String calculateLength = inputField.getText().toString().length() + "/11";
        TextView tv = findViewById(R.id.textViewLength);
        if (tv != null) {
            tv.setText(calculateLength);
        }
    }

    @SuppressLint("AlwaysShowAction")
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu items for use in the action bar
        getMenuInflater().inflate(R.menu.options_menu, menu);

        // At 320dp or wider, every inflated item is forced into the action bar; narrower screens
        // keep the menu's own show-as-action settings.
        final int screenWidth = AppUtils.getScreenWidthDp(this);
        final boolean menuItemVisibility = screenWidth >= 320;

        if (menuItemVisibility) {
            int menuSize = menu.size();
            for (int i = 0; i < menuSize; i++) {
                MenuItem menuItem = menu.getItem(i);
                menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    // Manage click on Action Bar
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Get the clicked item
        int id = item.getItemId();

        // Verifying the ID of the clicked item
        if (id == R.id.settingsOptionsMenuId) {
            // Settings and about start their activity, then fall through to the superclass result;
            // only exit returns true directly.
            Intent intent = new Intent(this, SettingsActivity.class);
            startActivity(intent);
        } else if (id == R.id.aboutOptionsMenuId) {
            Intent intent = new Intent(this, AboutActivity.class);
            startActivity(intent);
        } else if (id == R.id.exitOptionsMenuId) {
            // Closing this activity leaves the screen; nothing is saved first.
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

}
