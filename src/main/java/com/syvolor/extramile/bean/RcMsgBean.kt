/*
 * Turns a RongCloud IM Message into a flat bean of strings and integer flags. The constructor
 * copies the envelope fields and works out read state one way for private chats and another way
 * for every other conversation type. It then branches on the simple class name of the content.
 * Each branch sets one type flag to 1, plus the fields that type carries. Custom content branches
 * again on customType. Group notifications parse their JSON data to build a target name. Fields
 * that no branch touches keep their defaults of "", 0 or null.
 */
package com.syvolor.extramile.bean

import com.alibaba.fastjson.JSON
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import io.rong.message.FileMessage
import io.rong.message.GroupNotificationMessage
import io.rong.message.ImageMessage
import io.rong.message.TextMessage

/**
 * All work happens in init, and the Message is only a constructor parameter, so the bean keeps no
 * reference to it.
 */
class RcMsgBean(message: Message) {

    var content = ""
    var title = ""
    var objectName = ""
    var senderUserId = ""
    var handleUserId = ""
    var targetUserId = ""
    var targetName = ""
    var shareID = ""
    var shareName: String? = ""
    var shareData: String? = ""
    var shareHistory: String? = ""
    var uid = ""
    var sentTime: Long = 0
    var messageId: Int = 0
    /**
     * For private chats this is 0 or 1, taken from the sent status. For other conversations it is
     * the size of the read receipt's respondUserIdList.
     */
    var readCount: Int = 0
    /**
     * 1 means the message counts read receipts. Private chats always get 1.
     */
    var readReceipt: Int = 0
    /**
     * Copied from the content's extra for every content type.
     */
    var quoExtra: String? = null

    //message type
    var text: Int = 0
    var image: Int = 0
    /**
     * Holds the image remote URI, the file URL or the custom bean's imgUrl, depending on which
     * branch ran.
     */
    var fileUrl: String? = null
    var group: Int = 0
    /**
     * 1 for Kicked, 2 for Add and 3 for Rename. It stays 0 for any other operation, even though
     * group is 1.
     */
    var groupType: Int = 0
    var file: Int = 0
    var fileName: String? = null
    var fileSize: Long = 0
    var shareCommunity: Int = 0
    var shareProduct: Int = 0
    var shareNews: Int = 0
    var shareQuo: Int = 0
    var shareNum: Int = 0

    init {
        objectName = message.objectName
        senderUserId = message.senderUserId
        sentTime = message.sentTime
        messageId = message.messageId
        uid = message.uId

        if (message.conversationType == Conversation.ConversationType.PRIVATE) {
            // In private chats, read state comes only from the sender-side status READ, so
            // readCount here never exceeds 1.
            readCount = if (message.sentStatus == Message.SentStatus.READ) 1 else 0
            readReceipt = 1
        } else {
            // In other conversations readCount counts responders, so three users in
            // respondUserIdList gives readCount 3.
            val rInfo = message.readReceiptInfo
            readReceipt = if (rInfo.isReadReceiptMessage) 1 else 0
            readCount = rInfo.respondUserIdList.size
        }

        val content = message.content
        quoExtra = message.content.extra
        // Matches on the text after the last dot, so io.rong.message.TextMessage becomes
        // "TextMessage". Unlisted content types set no flag at all.
        when (content.javaClass.name.split('.').last()) {
            "TextMessage" -> {
                val tm = message.content as TextMessage
                text = 1
                // A null text leaves content as "".
                if (tm.content != null) {
                    this.content = tm.content
                }
            }
            "ImageMessage" -> {
                val img = message.content as ImageMessage
                image = 1
                if (img.remoteUri != null) {
                    fileUrl = img.remoteUri.toString()
                }
            }
            "CustomContent" -> {
                val customContent = message.content as CustomContent
                val msgBean = customContent.msgBean
                if (msgBean != null) {
                    // 20 sets shareProduct, 30 sets shareCommunity, 1 sets shareQuo and 2 sets
                    // shareNews. Any other value, or a null msgBean, leaves every type flag at 0.
                    when (msgBean.customType) {
                        20 -> { // product
                            shareProduct = 1
                            title = msgBean.title
                            this.content = msgBean.content
                            fileUrl = msgBean.imgUrl
                            shareID = msgBean.id ?: ""
                        }
                        30 -> {
                            shareCommunity = 1
                            title = msgBean.title
                            this.content = msgBean.content
                            fileUrl = msgBean.imgUrl
                            // Community shares also keep the link, in shareData.
                            shareData = msgBean.link
                            shareID = msgBean.id ?: ""
                        }
                        1 -> {
                            shareQuo = 1
                            shareNum = msgBean.groups
                            shareName = msgBean.productType
                            shareData = msgBean.shareIssuer
                            shareHistory = msgBean.history
                            // This type fills content from underlyingsStr and leaves title as "".
                            this.content = msgBean.underlyingsStr
                            shareID = msgBean.id ?: ""
                        }
                        2 -> {
                            shareNews = 1
                            // News puts the bean's title into content, not into title.
                            this.content = msgBean.title
                            fileUrl = msgBean.imgUrl
                            shareID = msgBean.id ?: ""
                        }
                    }
                }
            }
            "FileMessage" -> {
                val fileMessage = message.content as FileMessage
                file = 1
                fileName = fileMessage.name
                val uri = fileMessage.fileUrl
                if (uri != null) {
                    fileUrl = uri.toString()
                }
                fileSize = fileMessage.size
            }
            "GroupNotificationMessage" -> {
                group = 1
                val groupNotification = message.content as GroupNotificationMessage
                handleUserId = groupNotification.operatorUserId
                // The notification's data string is JSON and is read into GroupMsgBean. Operator,
                // names and group name come from there.
                val groupMsgBean = JSON.parseObject(groupNotification.data, GroupMsgBean::class.java)
                when {
                    "Kicked" == groupNotification.operation -> {
                        groupType = 1
                        if (groupMsgBean.targetUserDisplayNames != null && !groupMsgBean.targetUserDisplayNames.isEmpty()) {
                            // Joins the names with "、" into targetName, which starts as "", and
                            // skips the separator after the last index, so ["A","B","C"] gives
                            // "A、B、C".
                            for (index in groupMsgBean.targetUserDisplayNames.indices) {
                                targetName += groupMsgBean.targetUserDisplayNames[index]
                                if (index != groupMsgBean.targetUserDisplayNames.size - 1) {
                                    targetName += "、"
                                }
                            }
                        }
                    }
                    "Rename" == groupNotification.operation -> {
                        groupType = 3
                        // A rename reuses targetName for the new group name instead of member
                        // names.
                        targetName = groupMsgBean.targetGroupName
                    }
                    "Add" == groupNotification.operation -> {
                        groupType = 2
                        if (groupMsgBean.targetUserDisplayNames != null && !groupMsgBean.targetUserDisplayNames.isEmpty()) {
                            for (index in groupMsgBean.targetUserDisplayNames.indices) {
                                targetName += groupMsgBean.targetUserDisplayNames[index]
                                if (index != groupMsgBean.targetUserDisplayNames.size - 1) {
                                    targetName += "、"
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
