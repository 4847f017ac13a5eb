// Stand-in for the host app's loaded ad (com.yy.socialplatformbase.data.AdEntity).
package com.yy.socialplatformbase.data;

public class AdEntity {
    public int adId;
}
