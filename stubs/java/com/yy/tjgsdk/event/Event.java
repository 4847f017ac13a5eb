// Stand-in for the tracing SDK's event (com.yy.tjgsdk.event.Event).
package com.yy.tjgsdk.event;

import java.util.LinkedHashMap;
import java.util.Map;

public class Event {
    public final String category;
    public final String name;
    public final int level;
    public final Map<String, Integer> refStates = new LinkedHashMap<>();

    public Event(String category, String name, int level) {
        this.category = category;
        this.name = name;
        this.level = level;
    }

    public Event withRefState(int state, String key) {
        refStates.put(key, state);
        return this;
    }

    @Override
    public String toString() {
        return category + "/" + name + " level=" + level + " refStates=" + refStates;
    }
}
