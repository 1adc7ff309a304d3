/*
 * Keeps one process-wide registry of authorization modules keyed by string and routes each request
 * to the matching module. Modules add themselves through registerModule, and dispatchAuth looks
 * the key up and calls authenticate on the match.
 */
package com.dorratro.module.auth;

import android.text.TextUtils;

import com.dorratro.module.ModuleManager;
import com.dorratro.sdk.Logger;
import com.dorratro.sdk.SdkParams;

import java.util.HashMap;
import java.util.Map;

//授权调度器
public class AuthModuleScheduler extends ModuleManager{
    private Map<String, AuthModule> modules = new HashMap<>();
    private static AuthModuleScheduler instance;
    private AuthModuleScheduler() {}
    public static AuthModuleScheduler getInstance() {
        if (instance == null) {
            instance = new AuthModuleScheduler();
        }
        return instance;
    }
    public void dispatchAuth(String key, SdkParams.ParamMap m)  {
        Logger.info("scheduler-doAuth");
        AuthModule module = getModule(key);
        // An unregistered key is only logged at debug level; no module runs and the caller is told
        // nothing.
        if(module == null){
            Logger.debug("登录渠道错误", key);
        }else {
            module.authenticate(m);
        }
    }
    public void registerModule(String key, AuthModule module){
        Logger.debug("AuthModuleScheduler--initModule----key=" + key);
        this.modules.put(key,module);
    }
    public AuthModule getModule(String key){
        // A null or empty key is read as channel; a non-empty key that is missing gets no
        // fallback.
        String tmpKey = TextUtils.isEmpty(key) ? "channel" : key;
        AuthModule module = modules.get(tmpKey);
        return module;
    }
}
