/*
 * Process-wide set of RxJava disposables, guarded by the class lock. Every add first prunes
 * entries that are already disposed, so the set does not keep finished ones. dispose removes an
 * entry from the set, then cancels it if it is still live.
 */
package subscriptions;

import io.reactivex.disposables.Disposable;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Keeps the disposables that screens and stores register, so that they can be disposed when
 * their owner stops.
 */
public final class DisposableManager {

    private static final Set<Disposable> DISPOSABLES = new HashSet<>();

    private DisposableManager() {
    }

    /**
     * Remembers the disposable; those already disposed are forgotten on the way.
     */
    public static synchronized void add(Disposable disposable) {
        // Each add walks the whole set and removes the disposables that have already finished.
        Iterator<Disposable> it = DISPOSABLES.iterator();
        while (it.hasNext()) {
            if (it.next().isDisposed()) {
                it.remove();
            }
        }
        // A null argument is ignored, though the pruning above still runs.
        if (disposable != null) {
            DISPOSABLES.add(disposable);
        }
    }

    /**
     * Forgets the disposable and disposes it, whether it was added or not.
     */
    public static void remove(Disposable disposable) {
        dispose(disposable);
    }

    public static void dispose(Disposable disposable) {
        if (disposable == null) {
            return;
        }
        // Only the change to the set is locked; the dispose call itself runs outside the lock.
        synchronized (DisposableManager.class) {
            DISPOSABLES.remove(disposable);
        }
        if (!disposable.isDisposed()) {
            disposable.dispose();
        }
    }
}
