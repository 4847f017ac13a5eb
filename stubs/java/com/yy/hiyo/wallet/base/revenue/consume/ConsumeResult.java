// Stand-in for the host app's purchase/consume result (com.yy.hiyo.wallet.base.revenue.consume.ConsumeResult).
package com.yy.hiyo.wallet.base.revenue.consume;

public class ConsumeResult {
    public String orderId = "";
    public long amount;
}
