/*
 * Runnable that opens the rule page for the team match window through the app's web service.
 */
package com.yy.game.gamemodule.teamgame.teammatch.module;

import com.yy.appbase.service.IWebService;
import com.yy.base.logger.MLog;
import com.yy.webservice.WebEnvSettings;

/** 打开组队匹配窗口的游戏规则页 */
class OpenRulePageTask implements Runnable {
    final TeamMatchWindowController controller;
    final String ruleUrl;
    final int screenOrientation;

    OpenRulePageTask(TeamMatchWindowController controller, String ruleUrl, int screenOrientation) {
        this.controller = controller;
        this.ruleUrl = ruleUrl;
        this.screenOrientation = screenOrientation;
    }

    @Override
    public void run() {
        MLog.info("TeamMatchWindowController", "open rule page %s", ruleUrl);
        // The settings carry the rule URL, the page's own title and the screen orientation given
        // at construction, passed through unchanged.
        WebEnvSettings settings = new WebEnvSettings();
        settings.url = ruleUrl;
        settings.usePageTitle = true;
        settings.screenOrientationType = screenOrientation;
        // The web service is looked up from the controller's service manager at run time, not when
        // the task is built.
        controller.getServiceManager().getService(IWebService.class).loadUrl(settings);
    }
}
