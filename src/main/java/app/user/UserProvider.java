/*
 * Declares a user provider interface whose nested implementation holds one User, fixed at
 * construction, and returns it from getUser.
 */
package app.user;

import com.belrilin.wang.model.User;

public interface UserProvider {

    public class UserProviderImpl implements UserProvider {

        private final User user;

        public UserProviderImpl(User user) {
            this.user = user;
        }

        public User getUser() {
            return user;
        }

    }

}
