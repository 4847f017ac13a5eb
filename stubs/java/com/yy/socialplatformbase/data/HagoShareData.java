// Stand-in for the host app's in-app share card (com.yy.socialplatformbase.data.HagoShareData).
package com.yy.socialplatformbase.data;

public class HagoShareData {
    public int type;
    public String source = "";
    public long uid;
    public String gameId = "";
    public String text = "";
    public String extra = "";
    public String title = "";
    public String jumpUrl = "";
    public String imageUrl = "";
    public int cardType;

    public static class Builder {
        private final HagoShareData data = new HagoShareData();

        public Builder(int type, String source, long uid, String gameId, String text, String extra, String title, String jumpUrl,
                       String imageUrl) {
            data.type = type;
            data.source = source;
            data.uid = uid;
            data.gameId = gameId;
            data.text = text;
            data.extra = extra;
            data.title = title;
            data.jumpUrl = jumpUrl;
            data.imageUrl = imageUrl;
        }

        public Builder setCardType(int cardType) {
            data.cardType = cardType;
            return this;
        }

        public HagoShareData build() {
            return data;
        }
    }
}
