/* Stand-in for the Brightcove Player SDK (not served by the registry): only the members this app calls. */
package com.brightcove.player.event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Hands each emitted event to the listeners of its type, in the order they registered. */
public class EventEmitter {
    private final Map<String, List<EventListener>> listeners = new HashMap<>();
    private int nextToken = 0;

    /** Returns a token for the registration. */
    public int on(String eventType, EventListener listener) {
        List<EventListener> ofType = listeners.get(eventType);
        if (ofType == null) {
            ofType = new ArrayList<>();
            listeners.put(eventType, ofType);
        }
        ofType.add(listener);
        return nextToken++;
    }

    public void emit(String eventType) {
        emit(eventType, new HashMap<String, Object>());
    }

    public void emit(String eventType, Map<String, Object> properties) {
        List<EventListener> ofType = listeners.get(eventType);
        if (ofType == null) {
            return;
        }
        Event event = new Event(eventType, properties);
        for (EventListener listener : new ArrayList<>(ofType)) {
            listener.processEvent(event);
        }
    }
}
