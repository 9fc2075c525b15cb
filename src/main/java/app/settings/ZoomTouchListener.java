package app.settings;

import android.view.MotionEvent;
import android.view.View;

// Touch listener: pass events to the scale and gesture detectors and consume nothing.
public class ZoomTouchListener implements View.OnTouchListener {
    public final WebZoomController controller;

    public ZoomTouchListener(WebZoomController webZoomController) {
        controller = webZoomController;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        controller.scaleDetector.onTouchEvent(event);
        controller.gestureDetector.onTouchEvent(event);
        return false;
    }
}
