/*
 * Checks MainRetrofit.serverUrl against the szg.server system property. When the property is unset
 * or empty the URL comes back unchanged. When it is set, scheme, host and port are swapped while
 * path and query are kept, including the empty status parameter.
 */
package com.quanoto.http.retrofit;

import org.junit.After;
import org.junit.Test;

import okhttp3.HttpUrl;

import static org.junit.Assert.assertEquals;

public class ServerSettingTest {

    private static final HttpUrl NAMED = HttpUrl.get("https://api.shop.example/samsapi/redeemCode/2/20?status=&prodOrderId=PO1");

    /**
     * JUnit makes a new instance for each test, so this clears the property before every test and
     * keeps its old value for restore.
     */
    private final String before = System.clearProperty("szg.server");

    @After
    public void restore() {
        if (before == null) System.clearProperty("szg.server");
        else System.setProperty("szg.server", before);
    }

    @Test
    public void requestsGoToTheSettingWithPathAndQueryKept() {
        assertEquals(NAMED, MainRetrofit.serverUrl(NAMED));
        System.setProperty("szg.server", "http://127.0.0.1:8090");
        assertEquals("http://127.0.0.1:8090/samsapi/redeemCode/2/20?status=&prodOrderId=PO1", MainRetrofit.serverUrl(NAMED).toString());
        System.setProperty("szg.server", "");
        assertEquals(NAMED, MainRetrofit.serverUrl(NAMED));
    }
}
