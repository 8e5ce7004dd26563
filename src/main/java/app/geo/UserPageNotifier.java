/*
 * Provides a lazily created singleton that forwards user page info to registered listeners. The
 * copy-on-write list lets listeners add or remove themselves during a dispatch without disturbing
 * the loop already running. Dispatch skips any listener that is not a UserPageInfoListener. A
 * listener added twice is called twice, and each remove takes out one occurrence.
 */
package app.geo;

import com.belrilin.wang.model.UserPageInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UserPageNotifier {

    private final List<UserPageListener> listeners = new CopyOnWriteArrayList<>();

    private static UserPageNotifier instance = null;

    public static synchronized UserPageNotifier getInstance() {
        if (instance == null) {
            instance = new UserPageNotifier();
        }
        return instance;
    }

    private UserPageNotifier() {

    }

    public void removeListener(UserPageListener listener) {
        listeners.remove(listener);
    }

    public void addListener(UserPageListener listener) {
        listeners.add(listener);
    }

    public void dispatchUserPageInfo(UserPageInfo info) {
        for (UserPageListener userPageListener : listeners) {
            if (userPageListener instanceof UserPageListener.UserPageInfoListener) {
                ((UserPageListener.UserPageInfoListener)userPageListener).onUserPageInfoChanged(info);
            }
        }
    }
}
