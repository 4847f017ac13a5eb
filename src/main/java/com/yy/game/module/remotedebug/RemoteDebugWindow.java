/*
 * Builds the remote-debug screen as one vertical column: a host field with a Connect button, a
 * landscape checkbox, a DownloadPanel and a scrolling log. User input goes straight to
 * RemoteDebugController. The controller drives the screen back through getDownloadPanel, appendLog
 * and showFailure. The panel's play button stays hidden until showPlay or showSingleSocketPlay,
 * and is hidden again when a download begins or fails.
 */
package com.yy.game.module.remotedebug;

import android.content.Context;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.yy.framework.core.ui.DefaultWindow;
import com.yy.hiyo.game.base.bean.BasicGameInfo;

/**
 * 远程调试窗口: 填调试地址、选横竖屏、看下载状态和日志, 包准备好后开始游戏
 */
public class RemoteDebugWindow extends DefaultWindow {
    private final TextView logView;
    private final DownloadPanel downloadPanel;

    public RemoteDebugWindow(Context context, RemoteDebugController controller) {
        super(context, controller, "RemoteDebug");
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        EditText hostInput = new EditText(context);
        hostInput.setHint("debug host");
        Button connect = new Button(context);
        connect.setText("Connect");
        // The host is read only when Connect is pressed, with surrounding spaces trimmed. Typing
        // alone sends nothing.
        connect.setOnClickListener(v -> controller.setDebugHost(hostInput.getText().toString().trim()));
        CheckBox landscape = new CheckBox(context);
        landscape.setText("Landscape");
        // Every toggle is forwarded, so the controller sees each change, not just the final state.
        landscape.setOnCheckedChangeListener((v, checked) -> controller.setLandscape(checked));
        downloadPanel = new DownloadPanel(context, controller);
        logView = new TextView(context);
        ScrollView logScroll = new ScrollView(context);
        logScroll.addView(logView);
        root.addView(hostInput);
        root.addView(connect);
        root.addView(landscape);
        root.addView(downloadPanel);
        root.addView(logScroll);
        getBaseLayer().addView(root);
    }

    public DownloadPanel getDownloadPanel() {
        return downloadPanel;
    }

    /**
     * Each call adds one line. The TextView sits inside a ScrollView so a long log can be
     * scrolled.
     */
    public void appendLog(String log) {
        logView.append(log + "\n");
    }

    /**
     * Writes the reason to both the log and the status line, and leaves the play button's
     * visibility unchanged.
     */
    public void showFailure(String reason) {
        appendLog("failure: " + reason);
        downloadPanel.status.setText(reason);
    }

    /** 游戏包下载状态与开始按钮 */
    public static class DownloadPanel extends LinearLayout {
        private final TextView status;
        private final Button play;

        DownloadPanel(Context context, RemoteDebugController controller) {
            super(context);
            setOrientation(VERTICAL);
            status = new TextView(context);
            play = new Button(context);
            play.setVisibility(GONE);
            // The click action is fixed here. Whichever show method ran, Play starts a load with
            // true and an EmptyDownloadCallback; only the status text and label differ.
            play.setOnClickListener(v -> controller.startGameLoad(true, new RemoteDebugController.EmptyDownloadCallback()));
            addView(status);
            addView(play);
        }

        public void onDownloadBegin(BasicGameInfo gameInfo) {
            status.setText("downloading " + gameInfo.getGid());
            play.setVisibility(GONE);
        }

        public void onDownloadError(BasicGameInfo gameInfo, int code, String msg) {
            status.setText("download " + gameInfo.getGid() + " failed, code:" + code + ", " + msg);
            play.setVisibility(GONE);
        }

        public void showPlay() {
            status.setText("ready");
            play.setText("Play");
            play.setVisibility(VISIBLE);
        }

        public void showSingleSocketPlay() {
            status.setText("ready (single socket)");
            play.setText("Play (single socket)");
            play.setVisibility(VISIBLE);
        }
    }
}
