// Stand-in for the engine's native side (libWydPlAdapter and the game's C++): keeps every native
// callback it receives, with the C++ address, the method name, the text and the calling thread,
// so a caller can read them back. The Shadow* classes beside it route the Java native methods here.
package org.cocos2dx.lib;

import java.util.ArrayList;
import java.util.List;

public final class NativeCalls {
    public static final class Call {
        public final long address;
        public final String method;
        public final String text;
        public final String thread;

        Call(long address, String method, String text) {
            this.address = address;
            this.method = method;
            this.text = text;
            this.thread = Thread.currentThread().getName();
        }
    }

    private static final List<Call> calls = new ArrayList<>();

    private NativeCalls() {
    }

    public static synchronized void record(long address, String method, String text) {
        calls.add(new Call(address, method, text));
    }

    public static synchronized List<Call> all() {
        return new ArrayList<>(calls);
    }

    public static synchronized void clear() {
        calls.clear();
    }
}
