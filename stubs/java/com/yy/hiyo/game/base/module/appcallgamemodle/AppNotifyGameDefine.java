// Stand-in for the host app's ids of the notifications the app pushes to a running game (com.yy.hiyo.game.base.module.appcallgamemodle.AppNotifyGameDefine).
package com.yy.hiyo.game.base.module.appcallgamemodle;

public class AppNotifyGameDefine {
    public static final int NotifyInvitation = 90001;
    public static final int OnMicStatusChangeNotify = 90002;
    public static final int OnSpeakStatusChangeNotify = 90003;
    public static final int OnRecordStatusChangeNotify = 90004;
    public static final int OnDownLoadStatusChangeNotify = 90005;
    public static final int OnUpLoadStatusChangeNotify = 90006;
    public static final int OnPlayRecordStatusChangeNotify = 90007;
    public static final int GroupMsgNotify = 90008;
    public static final int StartVideo = 90009;
    public static final int PauseVideo = 90010;
    public static final int ResumeVideo = 90011;
    public static final int StopVideo = 90012;
    public static final int ErrorVideo = 90013;
    public static final int LoadingVideo = 90014;
}
