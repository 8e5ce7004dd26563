/*
 * Unit tests for BaseStore, run through a subclass whose dispatch does nothing. One test gives the
 * store two kinds of running work: an Observable disposable in its subscription field, and a
 * Reactive Streams subscription passed to setSubscription. It then checks that onStop ends both.
 * The other test subscribes to getObservable, publishes a Key, disposes, publishes again and
 * expects only the first key.
 */
package com.cytalia.core.flux;

import org.junit.Test;
import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.processors.PublishProcessor;
import io.reactivex.subjects.PublishSubject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class BaseStoreTest {

    /**
     * dispatch gets an empty body; no test here dispatches an action.
     */
    private static class TestStore extends BaseStore {
        @Override
        public void dispatch(Action action) {
        }
    }

    @Test
    public void stopCancelsTheRunningRequestAndTrackedSubscriptions() {
        final TestStore store = new TestStore();
        PublishSubject<String> request = PublishSubject.create();
        // A bare subscribe() keeps the subject observed until the disposable is disposed, which is
        // what hasObservers checks at the end.
        store.subscription = request.subscribe();

        PublishProcessor<String> stream = PublishProcessor.create();
        final List<String> received = new ArrayList<>();
        stream.subscribe(new Subscriber<String>() {
            @Override
            public void onSubscribe(Subscription s) {
                // This subscriber never calls request, and PublishProcessor delivers nothing that
                // was not requested. So the one received item at the end relies on setSubscription
                // requesting from s.
                store.setSubscription(s);
            }

            @Override
            public void onNext(String value) {
                received.add(value);
            }

            @Override
            public void onError(Throwable t) {
            }

            @Override
            public void onComplete() {
            }
        });
        stream.onNext("page 1");

        store.onStop();

        assertEquals(1, received.size());
        // Both sources report no listeners only if onStop disposes the field and cancels the
        // stream subscription.
        assertTrue(store.subscription.isDisposed());
        assertFalse(request.hasObservers());
        assertFalse(stream.hasSubscribers());
    }

    @Test
    public void publishedKeysReachTheBusObservers() {
        TestStore store = new TestStore();
        final List<Object> received = new ArrayList<>();
        Disposable d = store.getObservable().subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) {
                received.add(o);
            }
        });
        // Key is an inner class, so it is created from a store instance.
        BaseStore.Key key = store.new Key("TYPE_REFRESH");
        store.publish(key);
        d.dispose();
        store.publish(store.new Key("TYPE_LATE"));

        assertEquals(1, received.size());
        assertEquals("TYPE_REFRESH", ((BaseStore.Key) received.get(0)).getKey());
    }
}
