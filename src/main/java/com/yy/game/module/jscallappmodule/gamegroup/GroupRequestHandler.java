/*
 * Carries one group request from a game together with its result, or one group notification sent
 * to the game. A request fills groupId, uri and params. The app then sets response, code and msg,
 * and the callback carries the reply back. The callback is marked transient, which keeps it out of
 * Java serialization of the entity.
 */
package com.yy.game.module.jscallappmodule.gamegroup;

import com.yy.hiyo.game.base.module.jscallappmodule.IComGameCallAppCallBack;

/**
 * 游戏的一次群组请求 (groupId + uri + params) 及其结果 (response/code/msg); 也用作发给游戏的群组通知 (uri + data)
 */
public class GroupRequestHandler {
    /**
     * groupId, uri and params start as empty strings. The two-argument constructor can still store
     * a null groupId, which getGroupId turns back into an empty string.
     */
    private String groupId = "";
    private String uri = "";
    private String params = "";
    private String data;
    private String response;
    private int code;
    private String msg;
    private boolean useUrlUtf8Encode;
    private transient IComGameCallAppCallBack callBack;

    public GroupRequestHandler() {
    }

    public GroupRequestHandler(String groupId, String uri) {
        this.groupId = groupId;
        this.uri = uri;
    }

    public String getGroupId() {
        return groupId == null ? "" : groupId;
    }

    /**
     * Returns the same value as getGroupId under a second name.
     */
    public String getCid() {
        return getGroupId();
    }

    public String getUri() {
        return uri;
    }

    public String getParams() {
        return params;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public boolean isUseUrlUtf8Encode() {
        return useUrlUtf8Encode;
    }

    public void setUseUrlUtf8Encode(boolean useUrlUtf8Encode) {
        this.useUrlUtf8Encode = useUrlUtf8Encode;
    }

    public IComGameCallAppCallBack getCallBack() {
        return callBack;
    }

    public void setCallBack(IComGameCallAppCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public String toString() {
        // Leaves out params, data and response.
        return "{groupId=" + groupId + ", uri=" + uri + ", code=" + code + ", msg=" + msg + "}";
    }
}
