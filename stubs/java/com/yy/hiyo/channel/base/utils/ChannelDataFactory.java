// Stand-in for the host app's channel data converter (com.yy.hiyo.channel.base.utils.ChannelDataFactory).
package com.yy.hiyo.channel.base.utils;

import com.squareup.wire.Message;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;

public class ChannelDataFactory {
    /** Turns a server channel message into a plain field map (the message's public fields). */
    public static Map<String, Object> buildNewChannel(Message<?, ?> channel) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (Field field : channel.getClass().getFields()) {
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            try {
                map.put(field.getName(), field.get(channel));
            } catch (IllegalAccessException ignored) {
            }
        }
        return map;
    }
}
