package config;

/**
 * The login_type of a sign-in request.
 */
public class LoginChannel {
    /** Sign-in with account and password. */
    public static final int DEFAULT = 0;
}
