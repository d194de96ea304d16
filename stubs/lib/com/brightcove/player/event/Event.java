/* Stand-in for the Brightcove Player SDK (not served by the registry): only the members this app calls. */
package com.brightcove.player.event;

import java.util.HashMap;
import java.util.Map;

/** One player event: its type and the values it carries. */
public class Event {
    public final Map<String, Object> properties;
    private final String type;

    public Event(String type, Map<String, Object> properties) {
        this.type = type;
        this.properties = properties == null ? new HashMap<>() : properties;
    }

    public String getType() {
        return type;
    }
}
