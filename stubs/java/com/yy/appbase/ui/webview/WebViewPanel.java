// Stand-in for the host app's web page panel (com.yy.appbase.ui.webview.WebViewPanel): a centred WebView of the given size.
package com.yy.appbase.ui.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.webkit.WebView;
import android.widget.FrameLayout;

public class WebViewPanel extends FrameLayout {
    private final WebView mWebView;

    public WebViewPanel(Context context) {
        this(context, null);
    }

    public WebViewPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        mWebView = new WebView(context);
        addView(mWebView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    /** width/height in px; <= 0 fills the panel. */
    public void setData(String url, int width, int height) {
        mWebView.setLayoutParams(new LayoutParams(width > 0 ? width : LayoutParams.MATCH_PARENT,
                height > 0 ? height : LayoutParams.MATCH_PARENT, Gravity.CENTER));
        mWebView.loadUrl(url);
    }
}
