// Stand-in for the host app's game list rewriting for remote-debugged games (com.yy.hiyo.game.base.helper.ModifyJsGameHelper).
package com.yy.hiyo.game.base.helper;

import com.yy.hago.gamesdk.remotedebug.RemoteGameDebugService;
import com.yy.hiyo.game.base.GameDataBean;
import com.yy.hiyo.game.base.bean.SameScreenDataItem;
import com.yy.hiyo.game.base.bean.SameScreenGameBean;

import java.util.List;

public class ModifyJsGameHelper {
    public static final Companion Companion = new Companion();

    public static final class Companion {
        public void modifyJsGame(List<GameDataBean> beans, List<?> items) {
            for (GameDataBean bean : beans) {
                if (bean != null && RemoteGameDebugService.useRemoteIp(bean.getId())) {
                    bean.setModulerUrl(RemoteGameDebugService.replaceDownloadUrl(bean.getModulerUrl(), bean.getId()));
                }
            }
        }

        public void modifyJsSameScreenGame(List<SameScreenGameBean> beans, List<SameScreenDataItem> items) {
            for (SameScreenGameBean bean : beans) {
                if (bean != null && RemoteGameDebugService.useRemoteIp(bean.id)) {
                    bean.modulerUrl = RemoteGameDebugService.replaceDownloadUrl(bean.modulerUrl, bean.id);
                }
            }
        }
    }
}
