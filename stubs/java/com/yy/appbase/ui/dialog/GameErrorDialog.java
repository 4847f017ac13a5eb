// Stand-in for the host app's game error dialog (com.yy.appbase.ui.dialog.GameErrorDialog): title, text, one button.
package com.yy.appbase.ui.dialog;

import android.app.Dialog;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yy.framework.core.ui.dialog.frame.BaseDialog;

public class GameErrorDialog implements BaseDialog {
    private final String mTitle;
    private final String mContent;
    private final String mButtonText;
    private final int mId;
    private final boolean mCancelable;

    public GameErrorDialog(String title, String content, String buttonText, int id, boolean cancelable) {
        mTitle = title;
        mContent = content;
        mButtonText = buttonText;
        mId = id;
        mCancelable = cancelable;
    }

    @Override
    public int getId() {
        return mId;
    }

    @Override
    public void init(Dialog dialog) {
        LinearLayout root = new LinearLayout(dialog.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(48, 48, 48, 24);
        TextView title = new TextView(dialog.getContext());
        title.setText(mTitle);
        title.setTextSize(18);
        root.addView(title);
        TextView content = new TextView(dialog.getContext());
        content.setText(mContent);
        root.addView(content);
        Button ok = new Button(dialog.getContext());
        ok.setText(mButtonText);
        ok.setOnClickListener(v -> dialog.dismiss());
        root.addView(ok);
        dialog.setContentView(root);
        dialog.setCancelable(mCancelable);
    }
}
