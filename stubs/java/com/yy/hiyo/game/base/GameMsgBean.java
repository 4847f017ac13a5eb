// Stand-in for the host app's game-to-IM message request, parsed from the game's JSON (com.yy.hiyo.game.base.GameMsgBean).
package com.yy.hiyo.game.base;

import com.google.gson.annotations.SerializedName;

public class GameMsgBean {
    private String gameId;
    private long toUserId;
    private String content;
    private String roomId;
    private String infoPayload;
    private String description;
    private String image;
    @SerializedName(value = "showButton", alternate = {"isShowButton"})
    private boolean showButton;
    private String btnText;

    public String getGameId() { return gameId; }
    public long getToUserId() { return toUserId; }
    public String getContent() { return content; }
    public String getRoomId() { return roomId; }
    public String getInfoPayload() { return infoPayload; }
    public String getDescription() { return description; }
    public String getImage() { return image; }
    public boolean isShowButton() { return showButton; }
    public String getBtnText() { return btnText; }
}
