/*
 * Pins PasswordHasher.hash to fixed expected digests for an ASCII password, a mixed-script one and
 * null, so any change of algorithm, text encoding or letter case fails here.
 */
package app.security;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * The password that sign-in, sign-up and reset send is the lower-case hex MD5 of what was typed.
 */
public class PasswordHasherTest {

    @Test
    public void hashesAsSignInSendsIt() {
        assertEquals("e14fcd72fc01736928c70c08a0328de5", PasswordHasher.hash("123456"));
        // hashed as UTF-8
        assertEquals("1cef7eaa177d75659d52953c461d8b83", PasswordHasher.hash("密码Pw"));
        // reset sends the hash without an empty check: null hashes like ""
        assertEquals("d47674ac2c7e54972b55dccb0338e717", PasswordHasher.hash(null));
    }
}
