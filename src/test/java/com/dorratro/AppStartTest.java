/*
 * Starts the app as the manifest does, has the script call CallInitSDK, and checks the channel
 * config that native sends back in NotifyInitFinish.
 */
package com.dorratro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorratro.sdk.ChannelApplication;
import com.dorratro.sdk.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class AppStartTest extends ShellTest {

    @Test
    public void appStartsAndInitSdkNotifiesTheConfig() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof ChannelApplication);
        Robolectric.buildActivity(MainActivity.class).setup();

        // script runs the interface and then the main looper's pending work, so the reply is
        // already recorded when the next line reads it.
        script(MainActivity.engine, "CallInitSDK", "");

        // The expected values come from the test channel config that ShellTest names.
        JSONObject config = new JSONObject(lastTo(MainActivity.engine, "NotifyInitFinish"));
        assertEquals("2882303761", config.getString("app_id"));
        assertEquals("cp-1001", config.getString("cp_id"));
    }
}
