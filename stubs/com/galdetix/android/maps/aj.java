package com.galdetix.android.maps;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/**
 * Stand-in for the host map app's map event dispatcher: listeners by event type, with a stack to
 * save and restore them while a tool takes over the map.
 */
public class aj {
    public interface a {
        void onMapEvent(ai event);
    }

    private static class Listener {
        final String type;
        final a listener;

        Listener(String type, a listener) {
            this.type = type;
            this.listener = listener;
        }
    }

    private List<Listener> listeners = new ArrayList<>();
    private final Deque<List<Listener>> saved = new ArrayDeque<>();

    /** Saves the current listeners. */
    public synchronized void a() {
        saved.push(new ArrayList<>(listeners));
    }

    /** Drops the current listeners. */
    public synchronized void a(boolean unused) {
        listeners = new ArrayList<>();
    }

    /** Restores the listeners saved last. */
    public synchronized void b() {
        if (!saved.isEmpty())
            listeners = saved.pop();
    }

    public synchronized void c(String type, a listener) {
        listeners.add(new Listener(type, listener));
    }

    /** The host's side: a tap or press on the map goes to each listener of its type. */
    public void dispatch(ai event) {
        List<Listener> current;
        synchronized (this) {
            current = new ArrayList<>(listeners);
        }
        for (Listener l : current) {
            if (l.type.equals(event.a()))
                l.listener.onMapEvent(event);
        }
    }
}
