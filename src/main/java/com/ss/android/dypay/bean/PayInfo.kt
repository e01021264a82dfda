/*
 * Holds the ids taken from a payment request. A shared PayInfoParser fills them from any
 * key-to-string lookup, such as the map reader or the JSON reader.
 */
package com.ss.android.dypay.bean

class PayInfo {

    var appId: String = ""
    var partnerId: String = ""
    var prepayId: String = ""

    // pre_entrustweb_id
    var preEntrustwebId = ""

    // payscore_apply_token
    var payscoreApplyToken = ""

    internal class PayInfoParser {
        /**
         * Overwrites every stored field. What a missing key yields depends on the reader; both
         * readers here give an empty string.
         */
        fun parse(payInfo: PayInfo, reader: (String) -> String) {
            payInfo.appId = reader("appid")
            payInfo.partnerId = reader("partnerid")
            payInfo.prepayId = reader("prepayid")
            // 以下字段只读取，不保存
            reader("package")
            reader("noncestr")
            reader("timestamp")
            reader("sign")
            payInfo.preEntrustwebId = reader("pre_entrustweb_id")
            payInfo.payscoreApplyToken = reader("payscore_apply_token")
        }
    }

    companion object {
        /**
         * The parser keeps no state of its own, so one instance serves every PayInfo.
         */
        internal val parser = PayInfoParser()
    }

}
