/*
 * Dialog button listener whose onClick has an empty body; the controller passed to the constructor
 * is not stored.
 */
package app.settings;

import android.content.DialogInterface;

// Dialog click listener that does nothing.
public class DismissDialogListener implements DialogInterface.OnClickListener {

    public DismissDialogListener(WebZoomController webZoomController) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
