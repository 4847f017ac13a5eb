// Stand-in for the host app's growth business config (com.yy.appbase.unifyconfig.config.GrowthBusinessConfig).
package com.yy.appbase.unifyconfig.config;

public class GrowthBusinessConfig extends AConfigData {
    private final Data mData = new Data();

    public Data getData() {
        return mData;
    }

    public static class Data {
        private final GameGuideChannel mGameGuideChannel = new GameGuideChannel();

        public GameGuideChannel getGameGuideChannel() {
            return mGameGuideChannel;
        }
    }

    public static class GameGuideChannel {
        public int gameCount;
        public int dayFrequency;

        public int getGameCount() {
            return gameCount;
        }

        public int getDayFrequency() {
            return dayFrequency;
        }
    }
}
