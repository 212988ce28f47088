/*
 * Checks, under Robolectric, how AutoLoginCoder fills a LoginUser from a JSON answer. Both
 * AccountID and AutoLoginSign must be present and non-empty; otherwise the result names the
 * missing field and the user gets no token.
 */
package com.baidu.platformsdk.account.coder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.baidu.platformsdk.protocol.m;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AutoLoginCoderTest {
    /**
     * JUnit builds a new test instance per method, so each test gets a fresh coder made from the
     * Robolectric application.
     */
    private final AutoLoginCoder coder = AutoLoginCoder.create(RuntimeEnvironment.getApplication());

    @Test
    public void tokenFromAccountIdAndSign() throws Exception {
        LoginUser user = new LoginUser();
        m<Boolean, String> ret = coder.a(user, new JSONObject("{\"AccountID\":\"acc1\",\"AutoLoginSign\":\"sign1\"}"));
        // With both fields present, the test expects ret.a to be true and the token to carry both
        // values unchanged.
        assertTrue(ret.a);
        assertEquals("acc1", user.autoLoginToken.accountId);
        assertEquals("sign1", user.autoLoginToken.sign);
    }

    @Test
    public void missingFieldGivesItsMessage() throws Exception {
        LoginUser user = new LoginUser();
        m<Boolean, String> ret = coder.a(user, new JSONObject("{\"AutoLoginSign\":\"sign1\"}"));
        assertFalse(ret.a);
        assertEquals("missing field: AccountID", ret.b);
        // An empty AutoLoginSign is reported just like an absent AccountID, and neither failed
        // call leaves a token on the user.
        ret = coder.a(user, new JSONObject("{\"AccountID\":\"acc1\",\"AutoLoginSign\":\"\"}"));
        assertFalse(ret.a);
        assertEquals("missing field: AutoLoginSign", ret.b);
        assertNull(user.autoLoginToken);
    }
}
