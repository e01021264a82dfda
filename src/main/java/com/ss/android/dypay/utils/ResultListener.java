/*
 * Callback interface that receives an integer result code and a Bundle of extras.
 */
package com.ss.android.dypay.utils;

import android.os.Bundle;

public interface ResultListener {
    void onResult(int resultCode, Bundle extras);
}
