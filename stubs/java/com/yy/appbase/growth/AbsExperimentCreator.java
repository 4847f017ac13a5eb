// Stand-in for the host app's growth experiment factory (com.yy.appbase.growth.AbsExperimentCreator): install()
// subscribes it; when a subscribed message/notification arrives and the app, login and precondition allow, it
// creates the experiment and hands it that message and the later ones until the experiment recycles.
package com.yy.appbase.growth;

import android.os.Message;

import com.yy.appbase.abtest.ABConfig;
import com.yy.appbase.account.AccountUtil;
import com.yy.framework.core.IMsgHandler;
import com.yy.framework.core.INotify;
import com.yy.framework.core.MsgDispatcher;
import com.yy.framework.core.Notification;
import com.yy.framework.core.NotificationCenter;

import java.util.Arrays;
import java.util.List;

import kotlin.Pair;

public abstract class AbsExperimentCreator implements IMsgHandler, INotify {
    private AbsExperiment mExperiment;

    public abstract boolean precondition();

    public abstract Pair<ABConfig<?>, String[]> targetABGroup();

    public abstract AbsExperiment createExperiment();

    public abstract List<Integer> subscribeNotification();

    public abstract List<Integer> subscribeMessage();

    public boolean isAppSupport() {
        return true;
    }

    protected boolean isLogin() {
        return AccountUtil.getUid() > 0;
    }

    /** Called by the host for each creator it runs. */
    public void install() {
        List<Integer> msgs = subscribeMessage();
        if (msgs != null) {
            for (int id : msgs) {
                MsgDispatcher.getInstance().registerHandler(id, this);
            }
        }
        List<Integer> notifies = subscribeNotification();
        if (notifies != null) {
            for (int id : notifies) {
                NotificationCenter.getGlobalInstance().register(id, this);
            }
        }
    }

    private synchronized AbsExperiment experiment() {
        if (mExperiment == null && isAppSupport() && precondition() && inABGroup()) {
            mExperiment = createExperiment();
            mExperiment.mCreator = this;
        }
        return mExperiment;
    }

    private boolean inABGroup() {
        Pair<ABConfig<?>, String[]> group = targetABGroup();
        if (group == null) {
            return true;
        }
        Object test = group.getFirst().getTest();
        return test != null && Arrays.asList(group.getSecond()).contains(test.toString());
    }

    synchronized void onRecycled(AbsExperiment experiment) {
        if (mExperiment == experiment) {
            mExperiment = null;
        }
    }

    @Override
    public void handleMessage(Message msg) {
        AbsExperiment e = experiment();
        if (e != null) {
            e.onMessage(msg);
        }
    }

    @Override
    public Object handleMessageSync(Message msg) {
        AbsExperiment e = experiment();
        return e == null ? null : e.onMessageSync(msg);
    }

    @Override
    public void notify(Notification notification) {
        AbsExperiment e = experiment();
        if (e != null) {
            e.onNotify(notification);
        }
    }
}
