/*
 * Starts MyMainActivity and checks that the SDK test entry logs before the game starts running. It
 * also checks that each script call gets a fixed reply, shaped at most by its argument.
 */
package com.dorratro.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorratro.ShellTest;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

public class MyMainActivityTest extends ShellTest {

    @Test
    public void testActivityRunsVivoMainFirstAndGivesFixedReplies() {
        EgretNativeAndroid engine = Robolectric.buildActivity(MyMainActivity.class).setup().get().getEgretGameEngine();
        List<String> log = logged(null);
        // The log lines are compared by index: the SDK test entry's line must come before
        // onStartRunGame:.
        int vivo = log.indexOf("VivoSDKTest main");
        assertTrue(vivo >= 0 && vivo < log.indexOf("onStartRunGame:"));

        script(engine, "CallInitSDK", "v1");
        assertEquals("Get message: v1", lastTo(engine, "NotifyInitFinish"));
        // Login answers 123456 with the argument appended, so abc gives 123456abc.
        script(engine, "CallLogin", "abc");
        assertEquals("123456abc", lastTo(engine, "NotifyLogin"));
        script(engine, "CallPlatformData", "");
        assertEquals("{\"t1\": 1122}", lastTo(engine, "CallPlatformData"));
        script(engine, "hasChannelLogin", "{}");
        assertEquals("0", lastTo(engine, "hasChannelLogin"));
    }
}
