/*
 * Connects the game UI to the barrage message feature. It builds one BarrageMessageView and reuses
 * it, opens a MessageBarrageDialog on the main thread, and receives typed text through
 * BarrageInputListener.sendMessage. Each sent message goes to the callback and, outside team and
 * 2V2 modes, is also shown locally. The quick-message list is cut to at most five entries and
 * pushed to the dialog. Position JSON is parsed on a background thread and applied on the main
 * thread. sendMessage does nothing until a non-null GameInfo has been stored by createMessageView.
 */
package com.yy.game.module.gameroom.barrageview;

import com.google.gson.annotations.SerializedName;
import com.yy.appbase.account.AccountUtil;
import com.yy.appbase.data.UserInfoBean;
import com.yy.appbase.service.IUserInfoService;
import com.yy.base.logger.MLog;
import com.yy.base.taskexecutor.YYTaskExecutor;
import com.yy.base.utils.ImeUtil;
import com.yy.base.utils.StringUtils;
import com.yy.base.utils.json.JsonParser;
import com.yy.framework.core.Environment;
import com.yy.framework.core.ui.AbstractWindow;
import com.yy.game.gamemodule.base.ui.BaseGameUiController;
import com.yy.hiyo.game.base.bean.GameInfo;
import com.yy.hiyo.game.base.helper.GameModeHelper;

import java.util.ArrayList;
import java.util.List;

public class MessageBarrageViewController extends BaseGameUiController implements BarrageInputListener {

    /**
     * Created on the first showDialog and reused for every later show.
     */
    private MessageBarrageDialog dialog;
    BarrageMessageView messageView;
    private BarrageSendCallback barrageSendCallback;
    private List<String> messageList;
    private GameInfo gameInfo;


    public MessageBarrageViewController(BarrageSendCallback callback, Environment environment) {
        super(callback,environment);
        this.barrageSendCallback = callback;
    }

    /**
     * Returns null for a null gameInfo and leaves the existing view as it is. Otherwise it stores
     * gameInfo, reuses the view, and resets the entrance visibility and listener on each call.
     */
    public BarrageMessageView createMessageView(GameInfo gameInfo) {
        if (gameInfo == null) {
            MLog.warn("MessageBarrageViewController", "create MessageBarrageView with gameInfo is null");
            return null;
        }
        this.gameInfo = gameInfo;
        if (messageView == null) {
            messageView = new BarrageMessageView(mContext);
        }
        //判断走快捷消息入口方式
        messageView.setEntranceVisible(gameInfo.isQuickNews());

        messageView.setListener(new BarrageMessageView.EntranceClickListener() {
            @Override
            public void onEntranceClick() {
                // The entrance button opens the dialog with input disabled, while
                // showMessageDialog opens it with input enabled.
                showDialog(false);
            }
        });

        return messageView;
    }

    public void showMessageDialog() {
        showDialog(true);
    }

    private void showDialog(final boolean inputEnable) {
        // Posting to the main thread lets this be called from any thread.
        YYTaskExecutor.postToMainThread(new Runnable() {
            @Override
            public void run() {
                if (dialog == null) {
                    // The field starts null, so a dialog created before setMessageList gets null.
                    // A later setMessageList then pushes the list to this existing dialog.
                    dialog = new MessageBarrageDialog(getActivity(), MessageBarrageViewController.this, messageList);
                    dialog.setQuickMessages(messageList);
                }
                dialog.setInputEnabled(inputEnable);
                // The gid is set again on every show because createMessageView can replace
                // gameInfo.
                dialog.setGid(gameInfo != null ? gameInfo.getGid() : "");
                mDialogLinkManager.showTransparentDialog(dialog);
            }
        });
    }

    @Override
    public void onWindowDetach(AbstractWindow abstractWindow) {
        super.onWindowDetach(abstractWindow);
        // Hides the keyboard and dismisses any shown dialog when the window detaches.
        if (mDialogLinkManager != null) {
            ImeUtil.hideIME(getActivity());
            mDialogLinkManager.dismissDialog();
        }
    }

    @Override
    public void sendMessage(String message) {
        if (this.gameInfo == null) return;
        if (barrageSendCallback != null) {
            barrageSendCallback.onSendMessageBarrage(message);
            // The local echo appears only outside team and 2V2 modes. It uses the user's own
            // avatar looked up by uid, and nothing is shown if no user info or view is available.
            if (gameInfo != null && !GameModeHelper.isTeamMode(gameInfo) && !GameModeHelper.is2V2Mode(gameInfo))  {
                IUserInfoService userInfoService = getServiceManager().getService(IUserInfoService.class);
                UserInfoBean userInfo = userInfoService.getUserInfo(AccountUtil.getUid() , null);
                if (userInfo != null && messageView != null) {
                    messageView.addBarrage(userInfo.getAvatar(), message, -1);
                }
            }
        }
    }

    public void setMessageList(List<String> list) {
        // Builds a new list rather than keeping the caller's list. For example, 7 entries keep the
        // first 5, and a null list becomes empty.
        List<String> messageList = new ArrayList<>();
        if (list != null) {
            if (list.size() > 5) {
                messageList.addAll(list.subList(0, 5));
            } else {
                messageList.addAll(list);
            }
        }

        this.messageList = messageList;
        if (dialog != null) {
            dialog.setQuickMessages(messageList);
        }
    }


    /**
     * 在后台解析位置配置，再到主线程调整弹幕的topMargin
     */
    public void updatePosition(final String json) {
        YYTaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                MLog.info("MessageBarrageViewController", "updateBarrageViewPosition json:%s", json);
                // Empty JSON is skipped, and a parse that yields null changes nothing.
                if (StringUtils.isNotEmpty(json)) {
                    final BarrageConfig config = JsonParser.parseJsonObject(json, BarrageConfig.class);
                    if (config != null) {
                        YYTaskExecutor.postToMainThread(new Runnable() {
                            @Override
                            public void run() {
                                // 调整了barrageView位置
                                messageView.setTopMargin(config.barrageMarginTop);

                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Only barrageMarginTop is read. A missing key leaves it 0.
     */
    public static class BarrageConfig {
        @SerializedName("barrageMarginTop")
        public int barrageMarginTop;
    }

    /**
     * Same as showMessageDialog, so input is enabled.
     */
    public void showDialog() {
        showMessageDialog();
    }

    public void handleBarrage(String payload) {
        updatePosition(payload);
    }

    public void setMessages(List<String> messages) {
        setMessageList(messages);
    }

    public BarrageMessageView getBarrageView(GameInfo gameInfo) {
        // Returns an existing view without updating gameInfo or the entrance visibility. Only when
        // no view exists does this go through createMessageView.
        return messageView != null ? messageView : createMessageView(gameInfo);
    }
}
