// Stand-in for the host app's com.yy.hiyo.share.base.IIntlShareService (skeleton: members still to write).
package com.yy.hiyo.share.base;

public class IIntlShareService {
}
