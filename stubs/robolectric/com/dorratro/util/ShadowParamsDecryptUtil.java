/*
 * Stand-in for the native library qwParams behind ParamsDecryptUtil, as a Robolectric shadow that
 * robolectric.properties registers for every test and the start run. It decodes nothing: decrypt
 * returns the text of the channel config file that the run names in the system property
 * "channel.config", and with none named throws IOException, as a missing asset does.
 */
package com.dorratro.util;

import android.content.Context;
import android.content.res.AssetManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

@Implements(ParamsDecryptUtil.class)
public class ShadowParamsDecryptUtil {
    public static final String CONFIG_PROPERTY = "channel.config";

    /** Skips System.loadLibrary("qwParams"). */
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static String decrypt(Context context, AssetManager assetManager, String pkgName,
                                    String cp, String channel, String value) throws IOException {
        String path = System.getProperty(CONFIG_PROPERTY);
        if (path == null || path.isEmpty()) {
            throw new FileNotFoundException("no channel config named in " + CONFIG_PROPERTY);
        }
        return new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
    }
}
