// Stand-in for the host app's com.yy.hiyo.wallet.base.IAdService (skeleton: members still to write).
package com.yy.hiyo.wallet.base;

public class IAdService {
}
