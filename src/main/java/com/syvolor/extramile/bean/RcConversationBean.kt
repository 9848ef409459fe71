/*
 * Copies a Conversation's unread count and target id once, at construction.
 */
package com.syvolor.extramile.bean

import io.rong.imlib.model.Conversation

class RcConversationBean(conversation: Conversation){
     var unreadMessageCount:Int = 0
     var targetId:String = ""
    init {
        unreadMessageCount = conversation.unreadMessageCount
        targetId = conversation.targetId
    }

}
