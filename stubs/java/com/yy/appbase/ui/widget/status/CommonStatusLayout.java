// Stand-in for the host app's loading / error overlay (com.yy.appbase.ui.widget.status.CommonStatusLayout): an error
// status is clickable and asks the callback to request again.
package com.yy.appbase.ui.widget.status;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class CommonStatusLayout extends FrameLayout {
    private static final int STATUS_LOADING = 1;
    private static final int STATUS_ERROR = 2;
    private static final int STATUS_NETWORK_ERROR = 3;
    private View mStatusView;
    private IRequestCallback mCallback;

    public CommonStatusLayout(Context context) {
        super(context);
    }

    public CommonStatusLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommonStatusLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setRequestCallback(IRequestCallback callback) {
        mCallback = callback;
    }

    public void showLoading() {
        show(new ProgressBar(getContext()));
    }

    public void showError() {
        showText("Load failed, tap to retry", STATUS_ERROR);
    }

    public void showNetworkError() {
        showText("Network error, tap to retry", STATUS_NETWORK_ERROR);
    }

    public void hideAllStatus() {
        if (mStatusView != null) {
            removeView(mStatusView);
            mStatusView = null;
        }
    }

    private void showText(String text, int status) {
        TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setOnClickListener(v -> {
            if (mCallback != null) {
                mCallback.onRequest(status);
            }
        });
        show(tv);
    }

    private void show(View v) {
        hideAllStatus();
        mStatusView = v;
        addView(v, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }
}
