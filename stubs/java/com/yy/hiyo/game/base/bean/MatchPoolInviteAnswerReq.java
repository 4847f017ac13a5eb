// Stand-in for the host app's com.yy.hiyo.game.base.bean.MatchPoolInviteAnswerReq (skeleton: members still to write).
package com.yy.hiyo.game.base.bean;

public class MatchPoolInviteAnswerReq {
}
