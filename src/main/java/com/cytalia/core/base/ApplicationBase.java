/*
 * Application base that leaves startup to its parent class and exposes a static AppComponent field
 * through a static getter.
 */
package com.cytalia.core.base;

import com.cytalia.core.bugly.StatApplicationBase;

import component.AppComponent;

public abstract class ApplicationBase extends StatApplicationBase {

    private static AppComponent component;

    @Override public void onCreate()
    {
        super.onCreate();
    }

    public static AppComponent getComponent() {
        return component;
    }
}
