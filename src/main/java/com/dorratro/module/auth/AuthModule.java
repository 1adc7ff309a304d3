/*
 * Declares the single entry point an authorization provider exposes, taking the call's parameter
 * map.
 */
package com.dorratro.module.auth;

import com.dorratro.module.Module;
import com.dorratro.sdk.SdkParams;

//登录授权模块 例如：支付宝授权
public interface AuthModule extends Module {
    void authenticate(SdkParams.ParamMap m);
}
