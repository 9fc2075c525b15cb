/*
 * Stops the WebView from following links itself. Each link goes to the system as an ACTION_VIEW
 * intent in a new task, so another app opens it.
 */
package app.settings;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class LinkWebViewClient extends WebViewClient {

    public LinkWebViewClient(WebZoomController webZoomController) {}

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest req) {
        // WebResourceRequest exists only from Lollipop, so older devices skip the launch here.
        // True is still returned, so the WebView does not load the link.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Intent i = new Intent(Intent.ACTION_VIEW, req.getUrl());
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            view.getContext().startActivity(i);
        }
        return true;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        // FLAG_ACTIVITY_NEW_TASK lets the start succeed even when the view's context is not an
        // activity.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        view.getContext().startActivity(i);
        return true;
    }
}
