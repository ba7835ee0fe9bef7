// Stand-in for the comScore analytics SDK's DAx: instead of sending events to the analytics
// service it records each notified event, so they can be read back with getEvents().
package com.comscore.analytics;

import com.comscore.applications.EventType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DAx {

    private static final DAx INSTANCE = new DAx();

    /** one notified event: its type and labels */
    public static class Event {
        public final EventType type;
        public final HashMap<String, String> labels;

        Event(EventType type, HashMap<String, String> labels) {
            this.type = type;
            this.labels = labels;
        }
    }

    private final List<Event> events = new ArrayList<Event>();

    public static DAx getInstance() {
        return INSTANCE;
    }

    public void notify(EventType type, HashMap<String, String> labels) {
        events.add(new Event(type, new HashMap<String, String>(labels)));
    }

    /** the events notified so far, oldest first */
    public List<Event> getEvents() {
        return events;
    }
}
