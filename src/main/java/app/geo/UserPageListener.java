/*
 * Serves as the listener type UserPageNotifier registers; only the nested UserPageInfoListener
 * receives user page info.
 */
package app.geo;

import com.belrilin.wang.model.UserPageInfo;

public interface UserPageListener {

    public interface UserPageInfoListener extends UserPageListener {
        public void onUserPageInfoChanged(UserPageInfo userPageInfo);
    }
}
