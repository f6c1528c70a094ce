package com.lib.csmaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lib.csmaster.sdk.CSMasterApplication;

import org.junit.Test;

public class StartTest extends SdkTestBase {

    @Test
    public void applicationIsThePluginsAndInitReachesTheServer() throws Exception {
        assertEquals(CSMasterApplication.class, app.getClass());
        startChannel();
    }

    @Test
    public void loginRegistersNewAccount() throws Exception {
        String account = loginNewAccount();
        assertTrue(events.toString(), events.contains("login:ok:" + account));
    }
}
