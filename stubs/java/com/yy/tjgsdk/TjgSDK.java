// Stand-in for the tracing SDK (com.yy.tjgsdk.TjgSDK): events are written to the log only.
package com.yy.tjgsdk;

import android.util.Log;

import com.yy.tjgsdk.event.Event;
import com.yy.tjgsdk.event.EventStage;

public class TjgSDK {
    public static final Companion Companion = new Companion();
    private static final TjgSDK instance = new TjgSDK();

    public static final class Companion {
        public TjgSDK getInstance() {
            return instance;
        }
    }

    public Event obtianEvent(String category, String name, int level) {
        return new Event(category, name, level);
    }

    public void fireEvent(Event event, EventStage stage, String extra) {
        Log.i("TjgSDK", stage + " " + event + " " + extra);
    }
}
