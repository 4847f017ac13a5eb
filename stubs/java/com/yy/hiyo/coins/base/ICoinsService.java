// Stand-in for the host app's game coins service (com.yy.hiyo.coins.base.ICoinsService).
package com.yy.hiyo.coins.base;

public interface ICoinsService {
    class CoinStateData {
        public long gameCoinCount;
        public boolean isGoldCountry;
    }

    CoinStateData coinStateData();

    void resetGame();
}
