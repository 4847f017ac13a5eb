// Stand-in for the host app's ad kinds (com.yy.socialplatformbase.data.AdvertiseType).
package com.yy.socialplatformbase.data;

public enum AdvertiseType {
    banner(1), motivation(2), interstitial(3);

    private final int value;

    AdvertiseType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
