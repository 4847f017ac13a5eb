// Stand-in for the host app's game coins service: an in-memory ICoinsService, registered at setup, holding the coins the host sets.
package com.yy.hiyo.coins.base;

public class InMemoryCoinsService implements ICoinsService {
    private CoinStateData data = new CoinStateData();

    @Override
    public synchronized CoinStateData coinStateData() {
        return data;
    }

    public synchronized void setCoins(long gameCoinCount, boolean goldCountry) {
        data.gameCoinCount = gameCoinCount;
        data.isGoldCountry = goldCountry;
    }

    @Override
    public synchronized void resetGame() {
        data = new CoinStateData();
    }
}
