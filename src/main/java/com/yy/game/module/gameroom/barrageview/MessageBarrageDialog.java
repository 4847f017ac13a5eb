/*
 * Builds a bottom-aligned dialog whose rows are quick barrage messages, plus a text box with a
 * send button when input is enabled. Tapping a row or the button passes the text to the
 * BarrageInputListener and closes the dialog, while empty text is ignored. The quick messages,
 * input flag and gid are read when init builds the views, so changes made after init do not reach
 * the dialog already built.
 */
package com.yy.game.module.gameroom.barrageview;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yy.base.logger.MLog;
import com.yy.base.utils.ResourceUtils;
import com.yy.framework.core.ui.dialog.frame.BaseDialog;
import com.yy.game.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 弹幕对话框: 快捷消息列表, 可选的输入框
 */
public class MessageBarrageDialog implements BaseDialog {
    public static final int ID = 0x4D42;
    private final Activity activity;
    private final BarrageInputListener listener;
    /**
     * Own copy of the messages; setQuickMessages replaces its contents, and null means no
     * messages.
     */
    private final List<String> quickMessages = new ArrayList<>();
    private boolean inputEnabled;
    private String gid = "";

    public MessageBarrageDialog(Activity activity, BarrageInputListener listener, List<String> messages) {
        this.activity = activity;
        this.listener = listener;
        setQuickMessages(messages);
    }

    public void setQuickMessages(List<String> messages) {
        quickMessages.clear();
        if (messages != null) {
            quickMessages.addAll(messages);
        }
    }

    public void setInputEnabled(boolean enabled) {
        inputEnabled = enabled;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    @Override
    public void init(final Dialog dialog) {
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(24, 24, 24, 24);
        for (final String msg : quickMessages) {
            TextView item = new TextView(activity);
            item.setText(msg);
            item.setPadding(0, 16, 0, 16);
            item.setOnClickListener(v -> send(dialog, msg));
            root.addView(item);
        }
        if (inputEnabled) {
            LinearLayout inputRow = new LinearLayout(activity);
            final EditText input = new EditText(activity);
            // The text box takes all width left over beside the send button.
            inputRow.addView(input, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            Button send = new Button(activity);
            send.setText(ResourceUtils.getString(R.string.ok));
            // The box text is read at tap time, not when the row is built.
            send.setOnClickListener(v -> send(dialog, input.getText().toString()));
            inputRow.addView(send);
            root.addView(inputRow);
        }
        dialog.setContentView(root);
        // Tapping outside closes the dialog without sending.
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
        }
    }

    private void send(Dialog dialog, String msg) {
        // Null or empty text sends nothing and leaves the dialog open.
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        // Only the gid is logged, not the message text.
        MLog.info("MessageBarrageDialog", "send barrage gid:%s", gid);
        if (listener != null) {
            listener.sendMessage(msg);
        }
        // The dialog closes after sending, even when no listener is set.
        dialog.dismiss();
    }

    @Override
    public int getId() {
        return ID;
    }
}
