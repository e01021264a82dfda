// Stand-in for the Douyin open SDK's OpenHostMobileAuthService (vendor SDK, not served): the host's
// look for the SDK's phone sign-in screen, which this build doesn't have.
package com.bytedance.dlsdk.open.aweme.core.service;

import com.bytedance.dlsdk.open.aweme.commonbase.ui.OpenCustomAuthUiConfig;
import com.bytedance.dlsdk.open.aweme.core.IOpenService;

public interface OpenHostMobileAuthService extends IOpenService {
    OpenCustomAuthUiConfig getHostCustomUiConfig();
}
