// Stand-in for the host app's game <-> app call types (com.yy.appbase.service.cocosproxy.CocosProxyType); each has a distinct event id.
package com.yy.appbase.service.cocosproxy;

public enum CocosProxyType {
    addFriend, addFriendCallBack, appStateSpeaking, changeGameContainerViewSize, changeRoomBackground, changeRoomGame,
    changeSeatStyle, checkAdCache, checkAdCacheCallback, checkFollowStatus, commonShare, commonShareCallback,
    copyToClipboard, follow, forbidMic, forbidMicCallback, gameAction, gameForceExit, gamePlayAgain, gameRecordChange,
    gameScreenShotReport, gameScreenShotReportCallback, gameScrenShotShare, getABTest, getABTestCallback, getAppInfo,
    getAppInfoCallback, getChannelConfig, getCurrentSingleGameSaveState, getFriendList, getFriendListCallBack,
    getHagoMainVoiceRoomId, getOpenScene, getOpenSceneCallBack, getOuterLinkInfo, getOuterLinkInfoCallback,
    getRelationShip, getRelationShipCallBack, getRoomEntry, getRoomUserInfo, getRoomUserInfoCallBack,
    getRoomViewParams, getRoomViewParamsCallback, getSingleGameBestScore, getSingleGameBestScoreCallback,
    getVoiceRoomData, getVoiceRoomDataCallBack, hideBackBtn, hideBannerAd, hideKeyboard, hideShareMenu,
    isEventCurrentSupport, isEventCurrentSupportCallback, isLoginGuest, isLoginGuestCallback, isRecordCallBack,
    isRecordSupport, joinVoiceRoom, jumpToGame, leaveVoiceRoom, levitateMessage, micListStatusQuery,
    micListStatusQueryCallback, micStatusQuery, micStatusQueryCallBack, notifyAppAllPlayersRes,
    notifyAssistGameResult, notifyAssistGameState, notifyAssistGameStateAndMemberList, notifyAssistMember,
    notifyGameSeat, notifyGameStatus, notifyTeamChange, onCheckFollowStatusCallback, onCompoentLoactionChange,
    onFollowCallback, onGameActionCallback, onGetChannelConfigCallback, onGetHagoMainVoiceRoomIdCallback,
    onGetRoomEntryCallback, onMicStatusChange, onNetWorkStrengthChange, onOperateAppSeatCallback, openGiftPanel,
    openWebView, operateAppSeat, operateMic, operateMicCallback, operateRoomSelfMic, playerHasLeftGame,
    postGameResult, postUserAvatorView, publicMessage, queryRoomInfoByChannelId, queryRoomInfoByChannelIdCallback,
    queryUserGoldInfo, queryUserGoldInfoCallback, rechargeSwitch, rechargeSwitchCallback, requestAd, sendImMsg,
    sendMsg, sendMsgCallback, sendPublicScreen, showAd, showAdCallback, showAppVolumeControl, showBannerAd,
    showBannerAdCallback, showExitDialog, showGameRule, showGameRuleList, showImageShareDialog, showInputBarrageView,
    showPanelWeb, showShareMenu, showSingleGameToastView, showToast, showUserCard, showUserInfoDialog,
    showWebViewDialog, singleGameReliveShare, teamExit, teamPlayAgain, updateBarrageViewTopPosition;

    public int getEvent() {
        return ordinal() + 1;
    }
}
