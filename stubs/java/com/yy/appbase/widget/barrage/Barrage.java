// Stand-in for the host app's barrage item (com.yy.appbase.widget.barrage.Barrage).
package com.yy.appbase.widget.barrage;

public class Barrage {
    private String avatar;
    private String msg;
    private int bgColor;

    public static Builder builder() {
        return new Builder();
    }

    public String getAvatar() { return avatar; }
    public String getMsg() { return msg; }
    public int getBgColor() { return bgColor; }

    public static final class Builder {
        private final Barrage b = new Barrage();

        public Builder avatar(String v) { b.avatar = v; return this; }
        public Builder msg(String v) { b.msg = v; return this; }
        public Builder bgColor(int v) { b.bgColor = v; return this; }

        public Barrage build() {
            return b;
        }
    }
}
