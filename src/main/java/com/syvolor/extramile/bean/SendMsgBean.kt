/*
 * Holds the fields of one message payload as a data class that fastjson maps to and from JSON,
 * with each JSONField name matching its property name; fields a given message does not use keep
 * their empty-string, zero or false defaults.
 */
package com.syvolor.extramile.bean

import com.alibaba.fastjson.annotation.JSONField

import java.util.ArrayList

/**
 * Because every parameter has a default, Kotlin on the JVM also generates a no-argument
 * constructor. The default atUserIds creates a new ArrayList for each instance, and callers can
 * still change that list's contents even though the property is a val.
 */
data class SendMsgBean(
    @JSONField(name = "mediaType")val mediaType: String = "",
    @JSONField(name = "shareId")val shareId: String = "", //分享id,清单id,地点id
    @JSONField(name = "shareContent")val shareContent: String = "", //消息内容地点id
    @JSONField(name = "shareHistory")val shareHistory: String = "", //消息内容历史
    @JSONField(name = "shareData")val shareData: String = "", //消息内容plan
    @JSONField(name = "shareName")val shareName: String = "", //消息名称
    @JSONField(name = "shareNum")val shareNum: Int = 0,
    @JSONField(name = "shareImageUrl")val shareImageUrl: String = "", //消息内容uri
    @JSONField(name = "shareTittle")val shareTittle: String = "", //消息title
    @JSONField(name = "isPrivate")val isPrivate: Boolean = false,
    @JSONField(name = "targetId")val targetId: String = "", //targetId
    @JSONField(name = "path")val path: String = "", //图片文件本地地址
    @JSONField(name = "text")val text: String = "", //消息内容cat
    @JSONField(name = "type")val type: Int = 0,

    @JSONField(name = "atUserIds")val atUserIds: ArrayList<String> = ArrayList(),
    @JSONField(name = "extra")val extra: String = "",
    @JSONField(name = "link")val link: String = "",
    @JSONField(name = "orderType")val orderType: Int = 0,
    @JSONField(name = "source")val source: Int = 0,

    @JSONField(name = "needStatus") val needStatus: Boolean = false,//地点想去状态添加参考
    @JSONField(name = "quoteExtra") val quoteExtra: String = ""
)
