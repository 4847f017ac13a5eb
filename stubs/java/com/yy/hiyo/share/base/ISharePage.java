// Stand-in for the host app's com.yy.hiyo.share.base.ISharePage (skeleton: members still to write).
package com.yy.hiyo.share.base;

public interface ISharePage {
}
