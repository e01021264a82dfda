// Stand-in for the Douyin open SDK's JoinGroupObject (vendor SDK, not served): an invitation to a
// Douyin group sent with a contact share. This app sends none, so it carries no data.
package com.bytedance.dlsdk.open.aweme.base;

import android.os.Bundle;

public class JoinGroupObject {

    public static JoinGroupObject unserialize(Bundle bundle) {
        return null;
    }

    public void serialize(Bundle bundle) {
    }
}
