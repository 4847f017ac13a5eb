// Stand-in for the host app's com.yy.hiyo.coins.base.ICoinsService (skeleton: members still to write).
package com.yy.hiyo.coins.base;

public class ICoinsService {
}
