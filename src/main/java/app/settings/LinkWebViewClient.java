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
        if (Build.VERSION.SDK_INT >= 21) {
            Intent i = new Intent("android.intent.action.VIEW", req.getUrl());
            i.setFlags(268435456);
            view.getContext().startActivity(i);
        }
        return true;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Intent i = new Intent("android.intent.action.VIEW");
        i.setData(Uri.parse(url));
        i.setFlags(268435456);
        view.getContext().startActivity(i);
        return true;
    }
}
