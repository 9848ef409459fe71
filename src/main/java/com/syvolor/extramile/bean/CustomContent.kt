/*
 * Defines a RongCloud custom message type tagged "ea:custom", counted and persisted, that wraps a
 * CustomMsgBean. The SendMsgBean constructor builds the bean for sending. encode turns it into
 * JSON bytes, and the ByteArray constructor parses received bytes back into it. The Parcel
 * constructor, writeToParcel and CREATOR pass the bean through Java serialization.
 */
package com.syvolor.extramile.bean

import android.os.Parcel
import android.os.Parcelable
import com.alibaba.fastjson.JSON
import io.rong.imlib.MessageTag
import io.rong.imlib.model.MessageContent
import java.io.Serializable
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset

@MessageTag(value = "ea:custom", flag = MessageTag.ISCOUNTED or MessageTag.ISPERSISTED)
class CustomContent(
    ) : MessageContent(
) {
    var  msgBean: CustomMsgBean? = null



    constructor(sendBean: SendMsgBean, isNews: Boolean, isProduct: Boolean, isCommunity: Boolean) :this() {
        msgBean = CustomMsgBean()
        // Flags are checked in order community, product, news, so isProduct and isNews both true
        // gives 20, and all false gives 1.
        msgBean!!.customType = if (isCommunity) 30 else if (isProduct) 20 else if (isNews) 2 else 1
        msgBean!!.id = sendBean.shareId
        msgBean!!.imgUrl = sendBean.shareImageUrl
        msgBean!!.title = sendBean.shareTittle
        msgBean!!.groups = sendBean.shareNum
        msgBean!!.productType=sendBean.shareName
        msgBean!!.shareIssuer=sendBean.shareData
        msgBean!!.history=sendBean.shareHistory
        // shareContent also fills content below.
        msgBean!!.underlyingsStr=sendBean.shareContent
        msgBean!!.extra=sendBean.extra

        msgBean!!.link = sendBean.link
        msgBean!!.orderType = sendBean.orderType
        msgBean!!.source = sendBean.source
        msgBean!!.content = sendBean.shareContent
    }


    constructor(data: ByteArray) : this() {
        try {
            // Empty "id" entries are dropped before parsing
            msgBean = JSON.parseObject(String(data, Charset.forName("UTF-8")).replace("\"id\":\"\",", ""), CustomMsgBean::class.java)
        } catch (e: UnsupportedEncodingException) {
            // Only UnsupportedEncodingException is caught here, and in that case msgBean stays
            // null.
            e.printStackTrace()
        }
    }

    constructor(`in`: Parcel):this() {

        // The cast is to a nullable type because a null written by writeToParcel reads back as
        // null.
        msgBean = `in`.readSerializable() as CustomMsgBean?
    }

    override fun encode(): ByteArray {
        val jsonStr = JSON.toJSONString(msgBean)
        // Kotlin's toByteArray defaults to UTF-8, which matches the charset used for decoding.
        return jsonStr.toByteArray()
    }


    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeSerializable(msgBean as Serializable?)
    }

    override fun describeContents(): Int {
        return 0
    }
    companion object CREATOR : Parcelable.Creator<CustomContent> {
        override fun createFromParcel(parcel: Parcel): CustomContent {
            return CustomContent(parcel)
        }
        override fun newArray(size: Int): Array<CustomContent?> {
            return arrayOfNulls(size)
        }
    }

}
