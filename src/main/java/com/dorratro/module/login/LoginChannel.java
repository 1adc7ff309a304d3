/*
 * Contract for one login provider: start a login, pass role data, log out, report whether a login
 * is still valid, and receive activity results.
 */
package com.dorratro.module.login;

import android.content.Intent;

import com.dorratro.module.Module;
import com.dorratro.sdk.SdkParams;

//登录渠道接口
public interface LoginChannel extends Module {
    //开始登陆
    void startLogin();
    //更新角色信息
    void updateRoleData( SdkParams.LoginParams roleData);
    //登出
    void logout( );
    //判断登陆是否有效
    boolean isValid( );
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
