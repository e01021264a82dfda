/*
 * Shared constants for payment results, map keys, pay-info parameter names, animation resource
 * keys and reporting fields, plus a helper that builds a failure result map.
 */
package com.ss.android.dypay.api

object DyPayConstant {

    /**
     * Result codes are ints here, but getErrorResult puts them into maps as strings.
     */
    const val RESULT_CODE_SUCCESS = 0
    const val RESULT_CODE_CANCEL = 1
    const val RESULT_CODE_FAILED = 2
    const val RESULT_CODE_PROCESSING = 3
    const val RESULT_CODE_LOGIN_OPT = 201
    const val RESULT_CODE_LOGIN_OPT_HOTSOON = 202
    const val RESULT_CODE_DUPLICATED_BLOCK = 103
    const val CJ_PAY_SDK_VERSION_ERROR = 100

    const val KEY_PAY_INFO = "payInfo"
    const val KEY_SHOW_LOADING = "showLoading"
    /**
     * KEY_RESULT_CODE and KEY_RESULT_MSG are the two keys getErrorResult fills.
     */
    const val KEY_RESULT_CODE = "resultCode"
    const val KEY_RESULT_MSG = "errorMsg"
    const val KEY_EXTRA_PARAMS = "extraParams"

    const val K_PAY_INFO_PARAM_NONCESTR = "noncestr"
    const val K_PAY_INFO_PARAM_TIMESTAMP = "timestamp"
    const val K_PAY_INFO_PARAM_APPID = "appid"
    const val K_PAY_INFO_PARAM_PARTNERID = "partnerid"
    const val K_PAY_INFO_PARAM_PACKAGE = "package"
    const val K_PAY_INFO_PARAM_PREPAYID = "prepayid"
    const val K_PAY_INFO_PARAM_SIGN = "sign"
    const val K_PAY_INFO_PAYSCORE_APPLY_TOKEN = "payscore_apply_token"

    const val K_PAY_INFO_PARAM_PRE_ENTRUSTWEB_ID = "pre_entrustweb_id"
    const val K_PAY_INFO_PARAM_EVOKE_URL = "evoke_url"

    const val KEY_START_TIME = "startTime"

    const val KEY_VERSION = "version"

    const val DY_PAY_SDK_ACTIVITY_ADD_IN_ANIMATION_KEY = "dy_pay_sdk_activity_add_in_animation_key"
    const val DY_PAY_SDK_ACTIVITY_REMOVE_OUT_ANIMATION_KEY = "dy_pay_sdk_activity_remove_out_animation_key"
    const val DY_PAY_SDK_ACTIVITY_FADE_IN_ANIMATION_KEY = "dy_pay_sdk_activity_fade_in_animation_key"
    const val DY_PAY_SDK_ACTIVITY_FADE_OUT_ANIMATION_KEY = "dy_pay_sdk_activity_fade_out_animation_key"

    /**
     * DyPay.isDypayAppUsable uses this as the property name for the device id in its reported
     * event.
     */
    const val KEY_OUTER_DID = "outer_did"
    const val KEY_USER_UNIQUE_ID = "user_unique_id"
    const val V_PAY_SOURCE_OUTER_BDPAY = "outer_bdpay"
    const val KEY_PAY_SOURCE = "pay_source"
    const val KEY_TOKEN = "token"

    /**
     * Builds a read-only two-entry map; e.g. getErrorResult("payInfo is null or empty") gives
     * resultCode="2" and errorMsg="payInfo is null or empty", and the default message is empty.
     */
    fun getErrorResult(errorMsg: String = "") : Map<String, String>{
        return mapOf(KEY_RESULT_CODE to RESULT_CODE_FAILED.toString(), KEY_RESULT_MSG to errorMsg)
    }
}
