package app.settings;

import android.view.View;

// Zoom-out button click listener: steps the text zoom down by 5 while it is at least 40.
public class ZoomOutClickListener implements View.OnClickListener {
    public final WebZoomController controller;

    public ZoomOutClickListener(WebZoomController webZoomController) {
        controller = webZoomController;
    }

    @Override
    public void onClick(View view) {
        int textZoom = controller.textZoom;
        if (textZoom >= 40) {
            WebZoomController.applyZoom(controller, textZoom - 5);
        }
    }
}
