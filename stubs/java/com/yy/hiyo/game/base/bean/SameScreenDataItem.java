// Stand-in for the host app's same-screen game list item, parsed from JSON (com.yy.hiyo.game.base.bean.SameScreenDataItem).
package com.yy.hiyo.game.base.bean;

public class SameScreenDataItem {
    public SameScreenGameBean gameBean;
}
