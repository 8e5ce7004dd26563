/*
 * Implemented by hosts that own a store and accept data through setData.
 */
package com.cytalia.core.flux;

public interface StoreHolder {
    BaseStore getStore();
    void setData(Object object);
}
