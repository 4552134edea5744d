package cn.garmevio.listener;

import java.util.ArrayList;

/**
 * Holds the listeners that wait for a share's outcome.
 */
public class ListenerManager {
    private static ListenerManager instance;
    private final ArrayList<Listener> listeners = new ArrayList<Listener>();

    public static synchronized ListenerManager getInstance() {
        if (instance == null) {
            instance = new ListenerManager();
        }
        return instance;
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }
}
