package app.settings;

import android.view.View;

// Zoom-in button click listener: steps the text zoom up by 5 while it is at most 300.
public class ZoomInClickListener implements View.OnClickListener {

    public final WebZoomController controller;

    public ZoomInClickListener(WebZoomController webZoomController) {
        controller = webZoomController;
    }

    @Override
    public void onClick(View view) {
        int textZoom = controller.textZoom;
        if (textZoom <= 300) {
            WebZoomController.applyZoom(controller, textZoom + 5);
        }
    }
}
