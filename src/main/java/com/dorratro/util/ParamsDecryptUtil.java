/*
 * Binds a native decrypt routine from the library loaded at class init, and builds a Base64 key
 * string.
 */
package com.dorratro.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Base64;

import java.io.IOException;

public class ParamsDecryptUtil {

    static {
        System.loadLibrary("qwParams");
    }
    
    private static final String KEY_PREFIX = "qw";
    
    public static String getKey(){
        int i = 0x1C12;
        // A char plus the int 0 is integer addition, so the string starts with the code's decimal
        // digits, not a character, followed by the prefix.
        String key = (char) i + 0 + KEY_PREFIX;
        // DEFAULT flags end the encoded text with a newline.
        return Base64.encodeToString(key.getBytes(), Base64.DEFAULT);
    }
    public static native String decrypt(Context context, AssetManager assetManager,String pkgName, String cp, String channel, String value) throws IOException;
}
