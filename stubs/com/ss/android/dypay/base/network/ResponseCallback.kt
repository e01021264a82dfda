// Stands in for the vendor's Douyin pay SDK class com.ss.android.dypay.base.network.ResponseCallback (HttpPostTask's
// answer).
package com.ss.android.dypay.base.network

interface ResponseCallback {
    fun onSuccess(response: String)
    fun onFailure(msg: String)
}
