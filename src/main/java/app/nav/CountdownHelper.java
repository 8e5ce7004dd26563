/*
 * Drives a countdown in seconds with an RxJava interval whose ticks are mapped to the time
 * remaining.
 */
package app.nav;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;

/**
 * Counts down on the main thread: the observer gets the remaining seconds once a second, from
 * the given count down to 0, and then onComplete.
 */
public final class CountdownHelper {

    private CountdownHelper() {
    }

    public static void start(final long seconds, Observer<? super Long> observer) {
        // The count is seconds + 1 so that both the start value and 0 are sent; for example, 3
        // sends 3, 2, 1, 0, the first at once. A negative count still sends one tick, carrying the
        // given value itself.
        Observable.intervalRange(0, Math.max(seconds, 0) + 1, 0, 1, TimeUnit.SECONDS)
                .map(new Function<Long, Long>() {
                    @Override
                    public Long apply(Long tick) {
                        return seconds - tick;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }
}
