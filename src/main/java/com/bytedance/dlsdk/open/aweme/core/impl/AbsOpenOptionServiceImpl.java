/*
 * Abstract base a host extends to supply the common request parameters, implementing only
 * getCommonParams.
 */
package com.bytedance.dlsdk.open.aweme.core.impl;

import com.bytedance.dlsdk.open.aweme.core.OpenOptionService;

import java.util.HashMap;

public abstract class AbsOpenOptionServiceImpl implements OpenOptionService {

    // 获取ttsdk注入的通用参数
    @Override
    public abstract HashMap<String,String> getCommonParams();

}
