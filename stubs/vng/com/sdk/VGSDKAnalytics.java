// Stand-in for the VNG VG SDK's analytics: keeps each custom event so a caller can read it back.
package vng.com.sdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VGSDKAnalytics {
    public static final class Event {
        public final String name;
        public final Map<String, Object> params;

        Event(String name, Map<String, Object> params) {
            this.name = name;
            this.params = params;
        }
    }

    public static final List<Event> miscEvents = new ArrayList<>();

    public static void miscCustomEvent(String name, Map<String, Object> params) {
        miscEvents.add(new Event(name, new HashMap<>(params)));
    }
}
