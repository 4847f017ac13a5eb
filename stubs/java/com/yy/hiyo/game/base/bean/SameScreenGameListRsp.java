// Stand-in for the host app's same-screen game list response, parsed from JSON (com.yy.hiyo.game.base.bean.SameScreenGameListRsp).
package com.yy.hiyo.game.base.bean;

import java.util.List;

public class SameScreenGameListRsp {
    public List<SameScreenDataItem> list;
}
