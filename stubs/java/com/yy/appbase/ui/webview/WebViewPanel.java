// Stand-in for the host app's com.yy.appbase.ui.webview.WebViewPanel (skeleton: members still to write).
package com.yy.appbase.ui.webview;

public class WebViewPanel {
}
