// Stand-in for the ShanYan one-key login SDK (com.chuanglan.shanyan_sdk): its auth page activity,
// never opened here because no SIM can be used.
package com.chuanglan.shanyan_sdk.view;

import android.app.Activity;

public class ShanYanOneKeyActivity extends Activity {
}
