// Stand-in for Ably's realtime channel (its realtime cloud can't be reached here): only the members this app calls;
// a publish reaches this process's listeners of the same event name, on one background event thread.
package io.ably.lib.realtime;

import android.util.Log;
import io.ably.lib.types.AblyException;
import io.ably.lib.types.Message;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class Channel {
    private static final Executor EVENTS = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "ably-events");
        thread.setDaemon(true);
        return thread;
    });

    private final Map<String, List<MessageListener>> listeners = new ConcurrentHashMap<>();

    public interface MessageListener {
        void onMessage(Message message);
    }

    public void subscribe(String name, MessageListener listener) throws AblyException {
        listeners.computeIfAbsent(name, n -> new CopyOnWriteArrayList<>()).add(listener);
    }

    public void unsubscribe() {
        listeners.clear();
    }

    // A null listener removes every listener of the event name.
    public void unsubscribe(String name, MessageListener listener) {
        List<MessageListener> named = listener == null ? listeners.remove(name) : listeners.get(name);
        if (listener != null && named != null) named.remove(listener);
    }

    public void publish(String name, Object data) throws AblyException {
        Message message = new Message(name, data);
        for (MessageListener listener : listeners.getOrDefault(name, List.of())) {
            EVENTS.execute(() -> {
                try {
                    listener.onMessage(message);
                } catch (RuntimeException e) {
                    Log.e("Ably", "Listener failed on " + message, e);
                }
            });
        }
    }
}
