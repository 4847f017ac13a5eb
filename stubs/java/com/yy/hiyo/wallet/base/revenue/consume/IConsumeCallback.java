// Stand-in for the host app's com.yy.hiyo.wallet.base.revenue.consume.IConsumeCallback (skeleton: members still to write).
package com.yy.hiyo.wallet.base.revenue.consume;

public interface IConsumeCallback<T0> {
}
