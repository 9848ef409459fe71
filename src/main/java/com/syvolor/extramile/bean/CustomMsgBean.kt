package com.syvolor.extramile.bean

import java.io.Serializable

/**
 * The shared card that CustomContent carries: written from a SendMsgBean, encoded as JSON by
 * fastjson and put into a Parcel whole.
 */
class CustomMsgBean : Serializable {
    var customType: Int = 0
    var id: String? = null
    var imgUrl: String = ""
    var title: String = ""
    var groups: Int = 0
    var productType: String = ""
    var shareIssuer: String = ""
    var history: String = ""
    var underlyingsStr: String = ""
    var extra: String = ""
    var link: String = ""
    var orderType: Int = 0
    var source: Int = 0
    var content: String = ""
}
