/*
 * Thin forwarder that sends actions to a StoreHub. getInstance keeps the first instance it
 * creates, so the hub passed on later calls is ignored.
 */
package com.cytalia.core.flux;

public class Dispatcher {

    private static Dispatcher instance;
    final StoreHub hub;

    public StoreHub getRegistry() {
        return hub;
    }

    Dispatcher(StoreHub hub) {
        this.hub = hub;
    }

    public static Dispatcher getInstance(StoreHub hub) {
        if (instance == null) instance = new Dispatcher(hub);
        return instance;
    }

    @SuppressWarnings("rawtypes")
    public void dispatch(Action action) {
        hub.dispatch(action);
    }
}
