// Stand-in for Ably's Android SDK (its realtime cloud can't be reached here): only the members this app calls;
// publishes are delivered to this process's subscribers.
package io.ably.lib.realtime;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AblyRealtime {
    // Channels are kept per name for the whole process, so every client shares them.
    private static final Map<String, Channel> CHANNELS = new ConcurrentHashMap<>();

    public final Channels channels = new Channels();

    public AblyRealtime(String key) {
    }

    public static class Channels {
        public Channel get(String name) {
            return CHANNELS.computeIfAbsent(name, n -> new Channel());
        }
    }
}
