// Stand-in for the host app's share request (com.yy.socialplatformbase.data.ShareData).
package com.yy.socialplatformbase.data;

import android.graphics.Bitmap;

public class ShareData {
    public int type;
    public int to;
    public boolean isSystemShare;
    public String title = "";
    public String text = "";
    public String gotoUrl = "";
    public String url = "";
    public String imgPath = "";
    public String videoPath = "";
    public Bitmap bitmap;
    public HagoShareData hagoShareData;
    public BBSShareData bbsShareData;

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private final ShareData data = new ShareData();

        public Builder type(int type) {
            data.type = type;
            return this;
        }

        public Builder to(int to) {
            data.to = to;
            return this;
        }

        public Builder systemShare(boolean systemShare) {
            data.isSystemShare = systemShare;
            return this;
        }

        public Builder title(String title) {
            data.title = title;
            return this;
        }

        public Builder text(String text) {
            data.text = text;
            return this;
        }

        public Builder gotoUrl(String gotoUrl) {
            data.gotoUrl = gotoUrl;
            return this;
        }

        public Builder url(String url) {
            data.url = url;
            return this;
        }

        public Builder imgPath(String imgPath) {
            data.imgPath = imgPath;
            return this;
        }

        public Builder videoPath(String videoPath) {
            data.videoPath = videoPath;
            return this;
        }

        public Builder bitmap(Bitmap bitmap) {
            data.bitmap = bitmap;
            return this;
        }

        public Builder hagoShareData(HagoShareData hagoShareData) {
            data.hagoShareData = hagoShareData;
            return this;
        }

        public Builder bbsShareData(BBSShareData bbsShareData) {
            data.bbsShareData = bbsShareData;
            return this;
        }

        public ShareData build() {
            return data;
        }
    }
}
