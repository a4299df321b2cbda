// Stand-in for the VNG GT SDK's analytics: keeps each Firebase-style event so a caller can read it back.
package vng.com.gtsdk.core.analytic;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class GTAnalytics {
    public static final class Event {
        public final String name;
        public final Bundle params;

        Event(String name, Bundle params) {
            this.name = name;
            this.params = params;
        }
    }

    public static final List<Event> firebaseEvents = new ArrayList<>();

    public static GTAnalytics sendEvent(Context context) {
        return new GTAnalytics();
    }

    public void firebaseCustomEvent(String name, Bundle params) {
        firebaseEvents.add(new Event(name, new Bundle(params)));
    }
}
