package com.cytalia.core.flux;

import ed.x_2;

public class ActionBus {

    /**
     * All stores share this single bus, and the Key publish calls go through it.
     */
    private static volatile ActionBus INSTANCE = new ActionBus();
    private final fd.c_2<Object> subject = fd.c_2.b();

    public void publish(Object object) {
        subject.a_(object);
    }

    public static ActionBus getInstance() {
        return INSTANCE;
    }

    public x_2<Object> getObservable() {
        return subject;
    }
}
