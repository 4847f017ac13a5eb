// Stand-in for the host app's statistics event (com.yy.yylite.commonbase.hiido.HiidoEvent).
package com.yy.yylite.commonbase.hiido;

import java.util.LinkedHashMap;
import java.util.Map;

public class HiidoEvent {
    private String eventId = "";
    private final Map<String, String> properties = new LinkedHashMap<>();

    public static HiidoEvent obtain() {
        return new HiidoEvent();
    }

    public HiidoEvent eventId(String eventId) {
        this.eventId = eventId;
        return this;
    }

    public HiidoEvent put(String key, Object value) {
        properties.put(key, value == null ? "" : String.valueOf(value));
        return this;
    }

    public HiidoEvent putMap(Map<String, ?> map) {
        if (map != null) {
            for (Map.Entry<String, ?> entry : map.entrySet()) {
                put(entry.getKey(), entry.getValue());
            }
        }
        return this;
    }

    public String getEventId() {
        return eventId;
    }

    public Map<String, String> getEventProperty() {
        return properties;
    }

    @Override
    public String toString() {
        return eventId + properties;
    }
}
