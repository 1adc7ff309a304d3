/*
 * Forwards a JS method name and a JSON parameter string to the external-interface call of the
 * engine that MainActivity holds statically.
 */
package com.dorratro.sdk;

public class JsBridge {

    public static void callJs(String method, String params){
        MainActivity.engine.callExternalInterface(method, params);
    }

}
