// Stand-in for the host app's post-to-feed share content (com.yy.socialplatformbase.data.BBSShareData).
package com.yy.socialplatformbase.data;

public class BBSShareData {
    public String text = "";
    public String imageUrl = "";
    public String jumpUrl = "";
    private int sourceType;

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public int getSourceType() {
        return sourceType;
    }
}
