/*
 * Contract for one payment provider: start a payment from an Activity with the order data, and
 * receive activity results.
 */
package com.dorratro.module.payment;

import android.app.Activity;
import android.content.Intent;

import com.dorratro.module.Module;
import com.dorratro.sdk.SdkParams;

// 支付渠道接口
public interface PayChannel extends Module {
    void pay(Activity activity, SdkParams.InitParams payInfo);

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
