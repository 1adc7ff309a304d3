/*
 * Contract for modules that set themselves up from the first activity.
 */
package com.dorratro.module;

import android.app.Activity;

//模块接口：渠道、登录、支付、授权、统计模块在第一个activity创建时初始化
public interface Module {
    void initModules(Activity activity);
}
