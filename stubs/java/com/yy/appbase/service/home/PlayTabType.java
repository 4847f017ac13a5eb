// Stand-in for the host app's play page tabs (com.yy.appbase.service.home.PlayTabType).
package com.yy.appbase.service.home;

public enum PlayTabType {
    GAME, CHANNEL
}
