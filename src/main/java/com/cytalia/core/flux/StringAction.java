/*
 * Action identified only by its type string; each call to its Factory returns a new StringAction
 * bound to that factory instance.
 */
package com.cytalia.core.flux;

public class StringAction extends Action<StringAction.Factory>{

    public StringAction(String type, Factory factory) {
        super(type, factory);
    }

    public static class Factory implements ActionFactory {
        @Override
        public Action createAction(String type) {
            return new StringAction(type, this);
        }
    }
}
