// Stand-in for the host app's page that opens the share panel (com.yy.hiyo.share.base.ISharePage).
package com.yy.hiyo.share.base;

public interface ISharePage {
    String getPageName();
}
