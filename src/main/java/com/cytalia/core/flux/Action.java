/*
 * Immutable value pairing an action type string with the factory that built it, typed so that
 * getFactory returns the concrete factory class.
 */
package com.cytalia.core.flux;

public abstract class Action<T extends ActionFactory> {

    private final String type;
    private final T factory;

    public Action(String type, T factory) {
        this.type = type;
        this.factory = factory;
    }

    public String getType() {
        return type;
    }

    public T getFactory() {
        return factory;
    }
}
