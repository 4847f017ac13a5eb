// Stand-in for the host app's com.yy.hiyo.wallet.base.revenue.consume.ConsumeResult (skeleton: members still to write).
package com.yy.hiyo.wallet.base.revenue.consume;

public class ConsumeResult {
}
