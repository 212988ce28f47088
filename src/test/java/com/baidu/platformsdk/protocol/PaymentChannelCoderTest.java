/*
 * Checks PaymentChannelCoder's version, type, request fields and response handling under
 * Robolectric. Each coder is made right after the static e.y is set, and the expected version
 * follows that value.
 */
package com.baidu.platformsdk.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.baidu.platformsdk.pay.coder.PaymentChannelCoder;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PaymentChannelCoderTest {

    /**
     * e.y is static and keeps its value after the call, so each test sets it through create
     * instead of relying on a value left by another test.
     */
    private static n<JSONObject> create(boolean flag) {
        e.y = flag;
        return PaymentChannelCoder.create(RuntimeEnvironment.getApplication());
    }

    @Test
    public void versionByProtocolFlag() {
        // Expected versions are 400 when e.y is true and 300 when it is false; type 4 is checked
        // only with true.
        assertEquals(400, create(true).version);
        assertEquals(300, create(false).version);
        assertEquals(4, create(true).type);
    }

    @Test
    public void requestAndResponse() throws Exception {
        n<JSONObject> coder = create(true);
        // The built request is expected to carry AccountPreferType "0", and the no-argument call
        // to equal e.r.
        assertEquals("0", coder.a(ProtocolContext.a()).getString("AccountPreferType"));
        assertEquals(e.r, coder.a());
        m<String, JSONObject> data = new m<String, JSONObject>();
        JSONObject channels = new JSONObject("{\"PaymentChannel\":\"1,2\"}");
        // A response with PaymentChannel is expected to succeed and be stored whole in data.b. One
        // without it fails, puts the message in data.a and leaves data.b null.
        assertTrue(coder.a(ProtocolContext.a(), 0, data, channels));
        assertEquals(channels, data.b);
        data = new m<String, JSONObject>();
        assertFalse(coder.a(ProtocolContext.a(), 0, data, new JSONObject()));
        assertEquals("missing field: PaymentChannel", data.a);
        assertNull(data.b);
    }
}
