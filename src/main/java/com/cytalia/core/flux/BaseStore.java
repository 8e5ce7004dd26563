/*
 * Base flux store that ties Reactive Streams subscriptions and an Rx disposable to a host
 * lifecycle. Subscriptions registered through setSubscription or bindSubscriptions are requested
 * without limit and all cancelled in onStop, which also releases the store's own disposable.
 * onStart calls onLoad when autoRun is set, and subclasses receive actions from StoreHub through
 * dispatch.
 */
package com.cytalia.core.flux;

import android.os.Bundle;

import com.cytalia.core.base.LifecycleCallbacks;

import io.reactivex.Observable;

import java.util.ArrayList;
import io.reactivex.disposables.Disposable;
import org.reactivestreams.Subscription;
import subscriptions.DisposableManager;

public abstract class BaseStore implements LifecycleCallbacks {

    /**
     * Nothing in this class sets it to false, so here onLoad runs on every onStart.
     */
    private boolean autoRun = true;
    private ArrayList<Subscription> subscriptions;

    protected BaseStore() {
        subscriptions = new ArrayList<>();
    }

    /**
     * 与 {@link #setSubscription} 类似, 但不记录为 lastSubscription; 第一个参数未使用
     */
    public void bindSubscriptions(Subscription unused, Subscription subscription) {
        if (subscription != null) {
            // Long.MAX_VALUE asks for an unbounded number of items, so this subscription applies
            // no backpressure limit.
            subscription.request(Long.MAX_VALUE);
            subscriptions.add(subscription);
        }
    }

    /**
     * Points at the most recent subscription from setSubscription; onStop cancels it but does not
     * clear this field.
     */
    public Subscription lastSubscription;

    /**
     * 记录订阅, 在 onStop 时统一取消
     *
     * @param subscription
     */
    public void setSubscription(Subscription subscription) {
        if (subscription != null) {
            lastSubscription = subscription;
            subscription.request(Long.MAX_VALUE);
            subscriptions.add(subscription);
        }
    }

    /**
     * The store's own disposable, registered by bindOwnLifecycle and released in onStop through
     * releaseLifecycle.
     */
    public Disposable subscription;

    public Observable<Object> getObservable() {
        // Every store returns the same ActionBus stream, so stores and their listeners share one
        // event channel.
        return ActionBus.getInstance().getObservable();
    }

    /**
     * 将 Key 发布到 ActionBus
     */
    public void publish(Key action) {
        ActionBus.getInstance().publish(action);
    }

    /**
     * 取消给定的订阅
     */
    public void unsubscribe(Subscription subscription) {
        // Cancels only; a subscription registered in the list stays there until onStop.
        if (subscription != null) {
            subscription.cancel();
        }
    }

    @Override
    public void onInit(Bundle savedInstanceState) {
    }

    public void onLoad() {
    }

    /**
     * autoRun 时加载数据
     */
    @Override
    public void onStart() {
        if (autoRun) onLoad();
    }

    /**
     * {@inheritDoc}<br>
     */
    @Override
    public void onResume() {
    }

    /**
     * {@inheritDoc}<br>
     * 释放生命周期绑定并取消所有订阅
     */
    @Override
    public void onStop() {
        // The own disposable is released before the list is cancelled, and the list is then
        // cleared, so a later start begins with no tracked subscriptions.
        releaseLifecycle();
        if (subscriptions != null) {
            for (Subscription subscription : subscriptions) {
                if (subscription != null) {
                    subscription.cancel();
                }
            }
            subscriptions.clear();
        }
    }

    /**
     * {@inheritDoc}<br>
     */
    @Override
    public void onDestroy() {

    }

    protected void releaseLifecycle() {
        DisposableManager.remove(this.subscription);
        if (this.subscription != null && !this.subscription.isDisposed()) {
            this.subscription.dispose();
        }
    }

    /**
     * @param binding
     */
    public void bindLifecycle(Disposable binding) {
        DisposableManager.add(binding);
    }

    public void bindOwnLifecycle() {
        // Registers whatever the field holds at call time, so subscription must be assigned first.
        DisposableManager.add(subscription);
    }

    public void unbindLifecycle(Disposable binding) {
        DisposableManager.remove(binding);
    }

    public abstract void dispatch(Action action);

    /**
     * Inner, non-static class: a Key has to be created from a store instance, as store.new
     * Key(name).
     */
    public class Key {
        private String key;

        public String getKey() {
            return key;
        }

        public Key(String key) {
            this.key = key;
        }
    }
}
