// Stand-in for the host app's IM PK invite cancel request bean (com.yy.hiyo.game.base.IMGameCancelReqBean).
package com.yy.hiyo.game.base;

public class IMGameCancelReqBean extends BaseGameReqBean {
    private final String pkId;
    private final long targetUid;
    private final int fromType;

    public IMGameCancelReqBean(String pkId, long targetUid, int fromType) {
        this.pkId = pkId;
        this.targetUid = targetUid;
        this.fromType = fromType;
    }

    public String getPkId() { return pkId; }
    public long getTargetUid() { return targetUid; }
    public int getFromType() { return fromType; }
}
