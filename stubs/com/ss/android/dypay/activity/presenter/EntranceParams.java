// Stands in for the vendor's Douyin pay SDK interface com.ss.android.dypay.activity.presenter.EntranceParams:
// the pay's params as the presenters read them (a Java getter, read as getSdkConfig() and as sdkConfig).
package com.ss.android.dypay.activity.presenter;

import com.ss.android.dypay.base.settings.SdkConfig;

public interface EntranceParams {
    SdkConfig getSdkConfig();
}
