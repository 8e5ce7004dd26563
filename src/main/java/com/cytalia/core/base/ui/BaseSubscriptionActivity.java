/*
 * Activity that collects Reactive Streams subscriptions, requests unbounded demand on each as it
 * is added, and cancels and forgets all of them in onStop.
 */
package com.cytalia.core.base.ui;

import org.reactivestreams.Subscription;

import java.util.ArrayList;

public class BaseSubscriptionActivity extends BaseActivity {

	protected Subscription lastSubscription;

	private ArrayList<Subscription> subscriptions = new ArrayList<>();

	/**
	 * Requests an unbounded amount so the source emits without backpressure limits; the last one
	 * added is kept in lastSubscription.
	 */
	public void addSubscription(Subscription subscription) {
		if (subscription != null) {
			this.lastSubscription = subscription;
			this.lastSubscription.request(Long.MAX_VALUE);
			subscriptions.add(lastSubscription);
		}
	}

	/**
	 * The before argument is ignored and lastSubscription is left unchanged; only newSub is
	 * requested and tracked.
	 */
	public void addSubscription(Subscription before, Subscription newSub) {
		if (newSub != null) {
			newSub.request(Long.MAX_VALUE);
			subscriptions.add(newSub);
		}
	}

	/**
	 * Cancels without removing the subscription from the list, so onStop calls cancel on it again.
	 */
	public void cancelSubscription(Subscription subscription) {
		if (subscription != null) {
			subscription.cancel();
		}
	}

	@Override protected void onStop() {
		super.onStop();
		if (subscriptions != null) {
			for (Subscription subscription : subscriptions) {
				if (subscription != null) {
					subscription.cancel();
				}
			}
			// After clearing, subscriptions added before this stop are not cancelled again on
			// later stops, while lastSubscription still refers to the cancelled one.
			subscriptions.clear();
		}
	}
}
