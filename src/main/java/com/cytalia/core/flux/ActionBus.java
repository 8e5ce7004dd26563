/*
 * Shared event bus built on a single PublishSubject: publish pushes an object to current
 * subscribers only, with no replay, so a subscriber added later misses earlier events.
 */
package com.cytalia.core.flux;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

public class ActionBus {

    private static volatile ActionBus INSTANCE = new ActionBus();
    private final PublishSubject<Object> subject = PublishSubject.create();

    public void publish(Object object) {
        subject.onNext(object);
    }

    public static ActionBus getInstance() {
        return INSTANCE;
    }

    public Observable<Object> getObservable() {
        return subject;
    }
}
