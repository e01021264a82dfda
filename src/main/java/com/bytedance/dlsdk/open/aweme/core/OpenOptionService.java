package com.bytedance.dlsdk.open.aweme.core;

import java.util.HashMap;

/**
 * host层对接ttsdk，获取通用参数
 */
public interface OpenOptionService extends IOpenService {

    // 获取ttsdk注入的通用参数
    HashMap<String,String> getCommonParams();
}
