// Stand-in for the host app's home page kinds (com.yy.appbase.service.home.PageType).
package com.yy.appbase.service.home;

public enum PageType {
    PLAY, CHAT, DISCOVER, ME
}
