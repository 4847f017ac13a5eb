// Stand-in for the host app's growth experiment base (com.yy.appbase.growth.AbsExperiment): created by its creator
// when a subscribed message/notification arrives, gets them until recycle(); can watch the host's home page changes.
package com.yy.appbase.growth;

import android.content.Context;
import android.os.Message;

import com.yy.appbase.envsetting.EnvSettings;
import com.yy.appbase.service.ServiceManagerProxy;
import com.yy.appbase.service.home.PageType;
import com.yy.appbase.service.home.PlayTabType;
import com.yy.appbase.unifyconfig.BssCode;
import com.yy.appbase.unifyconfig.UnifyConfig;
import com.yy.appbase.unifyconfig.config.AConfigData;
import com.yy.appbase.unifyconfig.config.GrowthBusinessConfig;
import com.yy.framework.core.Notification;
import com.yy.framework.core.ui.AbstractWindow;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class AbsExperiment {
    private static final List<AbsExperiment> WATCHERS = new CopyOnWriteArrayList<>();
    private static String sWindow;
    private static PageType sPage;
    private static PlayTabType sTab;

    protected String tag = "AbsExperiment";
    AbsExperimentCreator mCreator;

    /** Called by the host when its home window, page or play tab changes. */
    public static void onHomePageChanged(String window, PageType page, PlayTabType tab) {
        String lastWindow = sWindow;
        PageType lastPage = sPage;
        PlayTabType lastTab = sTab;
        sWindow = window;
        sPage = page;
        sTab = tab;
        for (AbsExperiment e : WATCHERS) {
            if (lastPage != page || lastWindow == null || !lastWindow.equals(window)) {
                e.onWindowPageChanged(lastWindow, window, lastPage, page);
            }
            if (lastTab != tab) {
                e.onPlayTabChanged(lastWindow, window, lastTab, tab);
            }
        }
    }

    public abstract void onNotify(Notification notification);

    public abstract void onMessage(Message msg);

    public abstract Object onMessageSync(Message msg);

    public void onWindowPageChanged(String lastWindow, String newWindow, PageType lastPage, PageType newPage) {
    }

    public void onPlayTabChanged(String lastWindow, String newWindow, PlayTabType lastPage, PlayTabType newPage) {
    }

    protected void registerWindowChange() {
        if (!WATCHERS.contains(this)) {
            WATCHERS.add(this);
        }
    }

    protected void unregisterWindowChange() {
        WATCHERS.remove(this);
    }

    protected boolean isHomeGame() {
        return sPage == PageType.PLAY && sTab == PlayTabType.GAME;
    }

    protected boolean isMock() {
        return "1".equals(EnvSettings.instance().getString("growth_mock"));
    }

    /** Ends the experiment: its creator may start a new one on the next trigger. */
    protected void recycle() {
        unregisterWindowChange();
        if (mCreator != null) {
            mCreator.onRecycled(this);
        }
    }

    public Context getContext() {
        return ServiceManagerProxy.getEnvironment().getContext();
    }

    public AbstractWindow getCurrentWindow() {
        return ServiceManagerProxy.getEnvironment().getWindowManager().getCurrentWindow();
    }

    protected GrowthBusinessConfig getConfigOrDefault() {
        AConfigData data = UnifyConfig.INSTANCE.getConfigData(BssCode.GROWTH_BUSINESS);
        return data instanceof GrowthBusinessConfig ? (GrowthBusinessConfig) data : new GrowthBusinessConfig();
    }
}
