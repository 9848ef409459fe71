package com.syvolor.extramile.flutter

import android.content.Context
import android.net.Uri
import android.os.Handler
import com.alibaba.fastjson.JSON
import com.blankj.utilcode.util.LogUtils
import com.syvolor.extramile.bean.CustomContent
import com.syvolor.extramile.bean.RcConversationBean
import com.syvolor.extramile.bean.RcMsgBean
import com.syvolor.extramile.bean.SendMsgBean
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodChannel
import io.rong.imlib.IRongCallback
import io.rong.imlib.RongIMClient
import io.rong.imlib.listener.OnReceiveMessageWrapperListener
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.MentionedInfo
import io.rong.imlib.model.Message
import io.rong.imlib.model.MessageContent
import io.rong.imlib.model.ReceivedProfile
import io.rong.message.FileMessage
import io.rong.message.ImageMessage
import io.rong.message.RecallNotificationMessage
import io.rong.message.TextMessage
import java.io.File

class FlutterPlugin constructor(messenger: BinaryMessenger, private val context: Context) {


    private val rcInitStr = "rc_init"
    private val rcConnectStr = "rc_connect"
    private val rcDisConnectStr = "rc_disconnect"
    private val rcGetMsgStr = "rc_get_msg"
    private val rcConversationListStr = "rc_conversation_list"
    private val rcSendMsgStr = "rc_send_msg"
    private val rcGetUnReadStr = "rc_get_un_read"
    private val rcClearUnReadStr = "rc_clear_un_read"
    private val rcRecallStr = "rc_recall"
    private val methodChannelStr = "methodChannel"
    private val eventChannelStr = "eventChannel"

    private var eventSink: EventChannel.EventSink? = null

    private val methodChannel: MethodChannel =
        MethodChannel(messenger, methodChannelStr)


    private val eventHandler = object : EventChannel.StreamHandler {
        override fun onListen(arguments: Any?, events: EventChannel.EventSink?) {
            eventSink = events
        }

        override fun onCancel(arguments: Any?) {
            eventSink = null
        }

    }

    /**
     * All events to Flutter go through this main-looper handler, so every eventSink call runs on
     * the main thread, which Flutter channels require. Each event is a list that starts with its
     * code: 0 is a new message [targetId, senderUserId, message JSON], 1 is a recall [targetId,
     * senderUserId], 2 is a connection status value, 3 is a group mention [targetId], and 4 is a
     * read receipt [targetId, uid, count]. If no listener is attached, the event is dropped.
     */
    private val uiHandler =
        Handler(
            context.mainLooper,
            Handler.Callback { msg: android.os.Message ->
                when (msg.what) {
                    0 -> {
                        val objList = (msg.obj) as ArrayList<*>
                        eventSink?.success(
                            arrayListOf(
                                msg.what, objList[0], objList[1], objList[2]
                            )
                        )
                    }
                    1 -> {
                        val objList = (msg.obj) as ArrayList<*>
                        eventSink?.success(
                            arrayListOf(
                                msg.what, objList[0], objList[1]
                            )
                        )
                    }
                    2 -> {
                        eventSink?.success(
                            arrayListOf(
                                msg.what, msg.obj
                            )
                        )
                    }
                    3->{
                        val targetId = (msg.obj) as ArrayList<*>
                        eventSink?.success(
                            arrayListOf(
                                msg.what, targetId[0]
                            )
                        )
                    }
                    4->{
                        val objList = (msg.obj) as ArrayList<*>
                        eventSink?.success(
                            arrayListOf(
                                msg.what, objList[0],objList[1],objList[2]
                            )
                        )
                    }

                }
                return@Callback true
            })


    /**
     * These are the messages of the current list, newest first. Recall looks messages up here by
     * messageId, and the last entry is the paging cursor when the local store is empty.
     */
    private val recallMsgList: ArrayList<Message> = ArrayList()

    /**
     * These are the UIds of loaded messages that are still waiting for a read receipt in the
     * current list.
     */
    private val unReadList:ArrayList<String> = ArrayList()

    /**
     * This reflects only whether connect succeeded and disconnect has not run. It is derived from
     * userTargetId, not from the live connection status.
     */
    private val isConnect: Boolean
        get() = userTargetId.isNullOrEmpty().not()

    /**
     * This holds the user id returned by connect. A null or empty value means not connected.
     */
    private var userTargetId: String? = ""

    /**
     * This is the conversation of the last first-page list load. Read receipts for other
     * conversations are ignored.
     */
    private var listTargetId:String=""

    /**
     * The receive listener added by the last connect. Disconnect removes it, so each message gives
     * one event.
     */
    private var receiveMsgListener: OnReceiveMessageWrapperListener? = null

    private fun rcSetReceiveMsgListener() {
        RongIMClient.addOnReceiveMessageListener(object :
            OnReceiveMessageWrapperListener() {
            override fun onReceivedMessage(message: Message?, p1: ReceivedProfile?) {
                LogUtils.i("onReceivedMessage")
            // Retrieved or old messages are skipped, so a history sync after connect produces no
            // events.
            if (message ==null || !isNewMsg(message)){

                return}

                            uiHandler.sendMessage(uiHandler.obtainMessage(0).apply {
                           obj = arrayListOf(message.targetId,message.senderUserId,JSON.toJSONString(RcMsgBean(message)))
                       })
                    }
        }.also { receiveMsgListener = it })
    }
    private fun rcSetMsgStatusListener() {
        RongIMClient.setReadReceiptListener(object : RongIMClient.ReadReceiptListener {
            override fun onReadReceiptReceived(message: Message?) {
                LogUtils.i("onReadReceiptReceived")
                if (message==null)return
                // Receipts count only for the conversation last opened as a list. Each pending UId
                // is reported as event 4 with count 1, and then the pending list is emptied.
                if (message.targetId == listTargetId && unReadList.isNotEmpty()){
                    unReadList.forEach {
                        val msg = android.os.Message()
                        msg.what = 4
                        msg.obj = arrayListOf(message.targetId, it, 1)
                        uiHandler.sendMessage(msg)
                    }
                    unReadList.clear()
                }
            }

            override fun onMessageReceiptRequest(p0: Conversation.ConversationType?, p1: String?, p2: String?) {
                LogUtils.i("onMessageReceiptRequest,targetId=$p1,messageUId=$p2")
            }

            // The count sent to Flutter is the number of responding users. It is null when the SDK
            // gives no list.
            override fun onMessageReceiptResponse(p0: Conversation.ConversationType?, targetId: String?, messageUId: String?, respondUserIdList: HashMap<String, Long>?) {
                LogUtils.i("onMessageReceiptRequest,onMessageReceiptResponse")
                val msg=android.os.Message()
                msg.what=4
                msg.obj= arrayListOf(targetId,messageUId,respondUserIdList?.size)
                uiHandler.sendMessage(msg)
            }
        })
    }


    /**
     * Responses are sent only for loaded messages whose UId is pending. The whole pending list is
     * cleared only on success, so after a failure the UIds stay pending for the next load.
     */
    private fun clearGroupUnRead(targetId: String,type: Conversation.ConversationType,msgList:List<Message>){
        if (unReadList.isNotEmpty() && type
            == Conversation.ConversationType.GROUP)
                {

                    val newList =ArrayList<Message>()
                    msgList.forEach {
                        if (unReadList.contains(it.getUId())){
                            newList.add(it)
                        }
                    }

                    RongIMClient.getInstance().sendReadReceiptResponse(
                        type, targetId,newList,
                        object : RongIMClient.OperationCallback(){
                            override fun onSuccess() {
                                unReadList.clear()
                                LogUtils.i("sendReadReceiptResponse,onSuccess")
                            }

                            override fun onError(p0: RongIMClient.ErrorCode?) {LogUtils.i("sendReadReceiptResponse,onError")
                            }

                        })
                }

    }
    /**
     * 通知撤回消息
     */
    private fun rcSetRecallMsgListener() {
        RongIMClient.setOnRecallMessageListener(RongIMClient.OnRecallMessageListener { message, _ ->
            if (!isNewMsg(message)) return@OnRecallMessageListener false
            uiHandler.sendMessage(uiHandler.obtainMessage(1).apply {
                obj = arrayListOf(message.targetId, message.senderUserId)
            })
            true
        })
    }

    /**
     * 通知连接状态
     */
    private fun rcSetConnectStatusListener() {
        RongIMClient.setConnectionStatusListener {
            LogUtils.i("rcSetConnectStatusListener=${it.value}")
            uiHandler.sendMessage(uiHandler.obtainMessage(2).apply {
                obj = it.value
            })
        }
    }


    init {
        eventChannelStr.forChannel(messenger, eventHandler)
        methodChannel.setMethodCallHandler { call, result ->
            when (call.method) {
                // The arguments are [appKey, naviServer, fileServer]. The status listener is set
                // here, before connect, so connection changes reach Flutter from the first
                // attempt.
                rcInitStr -> {
                    val params = (call.arguments) as List<*>
                    rcInit(
                        params[0] as String,
                        params[1] as String,
                        params[2] as String
                    )
                    rcSetConnectStatusListener()
                    result.success(null)
                }
                rcConnectStr -> {
                    val token = (call.arguments as List<*>)[0]
                    rcConnect(token as String, result)
                }
                rcDisConnectStr -> {
                    rcDisconnect()
                    result.success(null)
                }
                // The arguments are [isPrivate, targetId, oldestMessageId, count].
                rcGetMsgStr -> {
                    val params = (call.arguments) as List<*>
                    rcGetHistoryMsg(
                        params[0] as Boolean,
                        params[1] as String,
                        params[2] as Int,
                        params[3] as Int,
                        result
                    )
                }

                rcConversationListStr -> rcConversationList(result)

                // Here the arguments are [targetId, isPrivate], the reverse of rc_get_msg.
                rcGetUnReadStr -> {
                    val params = (call.arguments) as List<*>
                    rcGetUnRead(
                        params[1] as Boolean,
                        params[0] as String,
                        result
                    )
                }

                rcClearUnReadStr -> {
                    val params = (call.arguments) as List<*>
                    rcClearUnRead(
                        params[1] as Boolean,
                        params[0] as String,
                        result
                    )
                }
                rcSendMsgStr -> {
                    val params = (call.arguments) as List<*>
                    val bean = JSON.parseObject(params[0] as String,SendMsgBean::class.java)
                  rcSendMsg(bean,result)
                }
                rcRecallStr ->{
                    val params = (call.arguments) as List<*>
                    // The argument is [messageId]. Only messages loaded by a list page can be
                    // found; any other id replies false.
                    recallMsgList.firstOrNull { it.messageId== params[0] as Int }?.apply {
                        rcRecallMsg(this,result)
                    } ?: result.success(false)
                }
            }
        }
    }

    /**
     * The send is reported as true once the message has gone out, even if the read-receipt request
     * fails. A receipt request is made only for group messages with needStatus.
     */
    private fun onSendMsgSuccess(bean: SendMsgBean,message: Message?,result: MethodChannel.Result){
        if (bean.needStatus && message !=null && message.conversationType==Conversation.ConversationType.GROUP){
            RongIMClient.getInstance().sendReadReceiptRequest(message, object :RongIMClient.OperationCallback(){
                override fun onSuccess() {
                    LogUtils.i("sendReadReceiptRequest,onSuccess")
                    result.success(true)
                }

                override fun onError(p0: RongIMClient.ErrorCode?) {
                    LogUtils.i("sendReadReceiptRequest,onError,ErrorCode=$p0")
                    result.success(true)
                }
            })
        }else{
            result.success(true)
        }
    }
    /**
     * 获取历史记录
     */
    private fun rcGetHistoryMsg(
        private: Boolean,
        targetId: String,
        oldestMessageId: Int,
        count: Int,
        result: MethodChannel.Result?=null,
        atHistory:Boolean=false
    ) {
        // A load of more than one message is a list load, and only list loads touch per-list
        // state. At-history scans never are. A count of 1, for example, leaves recallMsgList and
        // unReadList alone.
        val isList:Boolean=if (atHistory) false else count>1
        val conversationType = getConversationType(private)
        // A value of 0 is treated as the first page of a conversation. The list state is reset and
        // the conversation becomes the one whose read receipts are tracked.
        if (isList && oldestMessageId==0){
            recallMsgList.clear()
            unReadList.clear()
            listTargetId=targetId
        }
        RongIMClient.getInstance().getHistoryMessages(
            conversationType,
            targetId,
            oldestMessageId,
            count,
            object : RongIMClient.ResultCallback<List<Message>>() {
                override fun onSuccess(p0: List<Message>?) {
                    // If the local store has enough messages, they are used as they are. Otherwise
                    // the remote fetch starts at the oldest local message. For example, with count
                    // 20 and 8 local messages, sum is 8 and the remote cursor is the 8th message's
                    // sentTime.
                    if (p0.isNullOrEmpty().not() && (p0?.size ?: 0) >= count) {
                       checkMessageList(targetId,conversationType,p0,atHistory, isList,result)
                    } else {
                        var sum=0
                        var sendTime=0L
                        if (p0.isNullOrEmpty().not()){
                            sendTime=p0?.last()?.sentTime ?: 0L
                            sum=(p0?.size ?: 0)
                        }else{
                            // With no local messages, the cursor is the last message kept from
                            // earlier pages. If there are none, it is the current time.
                            sendTime = if (recallMsgList.isEmpty()) System.currentTimeMillis() else recallMsgList.last().sentTime
                        }
                            rcGetRemoteHistoryMsg(conversationType,targetId,sendTime,count-sum,p0,isList,result,atHistory)
                    }
                }

                // Errors reply with an empty string instead of a JSON list, and the other history
                // and conversation lookups do the same.
                override fun onError(p0: RongIMClient.ErrorCode?) {
                        result?.success("")
                }

            })
    }

    /**
     * 获取云端消息,补齐服务器数量
     */
    private fun rcGetRemoteHistoryMsg(type: Conversation.ConversationType,targetId:String,dateTime:Long,sum:Int,oldList:List<Message>?,isList: Boolean,result:MethodChannel.Result?=null,atHistory: Boolean) {
        // The remote request always asks for 20 messages. Local messages come first in the merged
        // list, then remote ones, and the list is cut to the requested count.
        RongIMClient.getInstance().getRemoteHistoryMessages(
            type, targetId, dateTime,20,
            object : RongIMClient.ResultCallback<List<Message>>(){
                override fun onSuccess(p0: List<Message>?) {
                    val newList=ArrayList<Message>()
                    oldList?.apply { newList.addAll(this) }
                    p0?.apply { newList.addAll(this) }
                    val newSum=newList.size
                    val count=sum+(oldList?.size ?: 0)
                    if (newSum>count){
                        newList.subList(count,newSum).clear()
                    }
                    checkMessageList(targetId,type,newList,atHistory,isList,result)
                }

                override fun onError(p0: RongIMClient.ErrorCode?) {
                    result?.success("")
                }
            }
        )
    }

    /**
     * 消息列表处理:记录未读消息、发送已读回执,并把消息返回给 Flutter
     */
    private fun checkMessageList(targetId: String,type: Conversation.ConversationType,list:List<Message>?,atHistory: Boolean,isList: Boolean,result:MethodChannel.Result?=null) {
        // An at-history pass only looks for mentions of the current user. It never replies,
        // because its caller passes no result.
        if(atHistory && !list.isNullOrEmpty()){
            list.forEach {
                checkMsgIsAt(it)
            }
            return
        }
        val msgList= ArrayList<RcMsgBean>()
        if (!list.isNullOrEmpty()){
            // On the first page of a private list, a read receipt up to the newest message's time
            // is sent, unless that message is already READ. recallMsgList being empty here means
            // this is the first page, since it was cleared before the load.
            if (type== Conversation.ConversationType.PRIVATE && isList && recallMsgList.isEmpty() && list.first().sentStatus != Message.SentStatus.READ){
                privateClearUnRead(targetId,list.first().sentTime)
            }
            list.forEach {
                if (isList){
                    recallMsgList.add(it)
                    if (type == Conversation.ConversationType.PRIVATE){
                        // In private chats, a pending message is one the current user sent that is
                        // not READ yet. In groups, it is a receipt-requesting message that has no
                        // response yet.
                        if (it.sentStatus!= Message.SentStatus.READ && it.senderUserId==userTargetId){
                            unReadList.add(it.getUId())
                        }
                    }else{
                        val info=it.readReceiptInfo
                        if (info.isReadReceiptMessage && !info.hasRespond()){
                            unReadList.add(it.getUId())
                        }
                    }
                }
                // Messages with messageId 0 are still tracked above but are left out of the reply.
                if (it.messageId!=0){
                msgList.add(RcMsgBean(it))
                }
            }
            if (type == Conversation.ConversationType.GROUP ){
                clearGroupUnRead(targetId,type,list)
            }
        }
        val msgJson =JSON.toJSONString(msgList)
        result?.success(msgJson)
    }

    private fun privateClearUnRead(targetId: String,sendTime: Long){
        RongIMClient.getInstance().sendReadReceiptMessage(Conversation.ConversationType.PRIVATE, targetId, sendTime,object :IRongCallback.ISendMessageCallback{
            override fun onAttached(p0: Message?) {                }

            override fun onSuccess(p0: Message?) {
                LogUtils.i("privateClearUnRead--onSuccess")
            }

            override fun onError(p0: Message?, p1: RongIMClient.ErrorCode?) {
                LogUtils.i("privateClearUnRead--onError")            }
        })
    }

    /**
     * 断开连接
     */
    private fun rcDisconnect() {
        // Nothing happens when not connected, so calling this twice is harmless.
        if (isConnect) {
            RongIMClient.getInstance().disconnect()
            RongIMClient.removeOnReceiveMessageListener(receiveMsgListener)
            userTargetId = ""
        }
    }

    /**
     * 连接
     */
    private fun rcConnect(
        token: String,
        result: MethodChannel.Result
    ) {
        LogUtils.i("connect,isConnect=${isConnect},")
        // When already connected, the cached user id is returned and the token is not used.
        if (isConnect) {
            result.success(userTargetId)
            return
        }
        RongIMClient.connect(
            token,
            object : RongIMClient.ConnectCallback() {
                override fun onDatabaseOpened(p0: RongIMClient.DatabaseOpenStatus?) {
                    LogUtils.i("connect-OnDatabaseOpened")
                }

                override fun onSuccess(p0: String?) {
                    LogUtils.i("connect-onSuccess,t=$p0")
                    // The user id is stored before the reply, so an rc_connect that arrives later
                    // sees isConnect as true.
                    userTargetId = p0
                    result.success(p0)
                    rcSetReceiveMsgListener()
                    rcSetMsgStatusListener()
                    rcSetRecallMsgListener()

                }

                override fun onError(p0: RongIMClient.ConnectionErrorCode?) {
                    LogUtils.i("connect-onError,msg=${p0?.name}")
                    // Failure is reported as an empty string, the same form isConnect treats as
                    // not connected.
                    result.success("")
                }

            })
    }

    /**
     * 发送消息
     */
    private fun rcSendMsg(
        bean: SendMsgBean,
        result: MethodChannel.Result
    ) {
        val type = getConversationType(bean.isPrivate)
        when (bean.type) {
            // Type codes are 1 for text, 4, 20 and 30 for CustomContent with the matching flag
            // set, 5 for CustomContent with no flag, 2 for image and 3 for file.
            1,20,30,4, 5 -> {
                val content: MessageContent =
                if (bean.type==1){
                    TextMessage.obtain(bean.text).apply {
                        if (bean.atUserIds.isNotEmpty()){
                            // A mention is attached only when at least one user is named.
                            mentionedInfo= MentionedInfo(MentionedInfo.MentionedType.PART,bean.atUserIds,null)
                        }
                    }
                }else
                CustomContent(bean,bean.type==4,bean.type==20,bean.type==30)
                // quoteExtra goes on both text and custom content.
                content.extra=bean.quoteExtra
                val message=Message.obtain(bean.targetId,type,content)
                RongIMClient.getInstance().sendMessage(
                    message,
                    "",
                    "",
                    object : IRongCallback.ISendMessageCallback {
                        override fun onSuccess(p0: Message?) {
                            LogUtils.i(" onSuccess,message.content.extra=${p0?.content?.extra}")
                            onSendMsgSuccess(bean,p0,result)
                        }

                        override fun onError(p0: Message?, p1: RongIMClient.ErrorCode?) {
                            result.success(false)
                        }

                        override fun onAttached(p0: Message?) {}
                    })
            }
            2 -> {
                val image = ImageMessage.obtain(Uri.fromFile(File(bean.path)))
                RongIMClient.getInstance().sendImageMessage(
                    type,
                    bean.targetId,
                    image,
                    "",
                    "",
                    object : RongIMClient.SendImageMessageCallback() {
                        override fun onProgress(p0: Message?, p1: Int) {}

                        override fun onSuccess(p0: Message?) {
                            onSendMsgSuccess(bean,p0,result)
                        }

                        override fun onError(p0: Message?, p1: RongIMClient.ErrorCode?) {
                            result.success(false)
                        }

                        override fun onAttached(p0: Message?) {}

                    })
            }

            3 -> {
                val file = FileMessage.obtain(
                    context,
                    Uri.parse("file://${bean.path}")
                )
                file.type = bean.mediaType
                val message = Message.obtain(bean.targetId, type, file)
                LogUtils.i("sendMediaMessage")
                RongIMClient.getInstance()
                    .sendMediaMessage(
                        message,
                        "",
                        "",
                        object : IRongCallback.ISendMediaMessageCallback {
                            override fun onError(
                                p0: Message?,
                                p1: RongIMClient.ErrorCode?
                            ) {
                                LogUtils.i("sendMediaMessage,onError")
                                LogUtils.i("sendMediaMessage,onError,ErrorCode=$p1")
                                result.success(false)
                            }

                            override fun onAttached(p0: Message?) {
                                LogUtils.i("sendMediaMessage,onAttached")
                            }

                            override fun onProgress(p0: Message?, p1: Int) {}

                            override fun onSuccess(p0: Message?) {
                                LogUtils.i("sendMediaMessage,onSuccess")
                                onSendMsgSuccess(bean,p0,result)
                            }

                            override fun onCanceled(p0: Message?) {
                                LogUtils.a("sendMediaMessage,onCanceled")
                            }
                        })
            }
        }
    }

    /**
     * 撤回
     */
    private fun rcRecallMsg(
        msg: Message,
        result: MethodChannel.Result
    ) {
        RongIMClient.getInstance().recallMessage(
            msg,
            "",
            object : RongIMClient.ResultCallback<RecallNotificationMessage?>() {
                override fun onSuccess(p0: RecallNotificationMessage?) {
                    result.success(true)
                }

                override fun onError(p0: RongIMClient.ErrorCode?) {
                    result.success(false)
                }
            })
    }

    private fun rcGetUnRead(private: Boolean,targetId:String,result: MethodChannel.Result){
        RongIMClient.getInstance().getUnreadCount(getConversationType(private), targetId,object : RongIMClient.ResultCallback<Int>(){
            override fun onSuccess(p0: Int?) {
                // For a group with unread messages, that many latest messages are scanned for
                // mentions. The count is replied without waiting for the scan.
                if (p0!=null && !private && (p0>0)){
                    rcGetHistoryMsg(false,targetId,0,p0,atHistory = true)
                }
                result.success(p0)
            }

            override fun onError(p0: RongIMClient.ErrorCode?) {
                result.success(0)
            }
        })
    }

    private fun rcClearUnRead(private: Boolean,targetId:String,result: MethodChannel.Result){
        RongIMClient.getInstance().clearMessagesUnreadStatus(getConversationType(private), targetId,object :RongIMClient.ResultCallback<Boolean>(){
            override fun onSuccess(p0: Boolean?) {
                result.success(true)
            }

            override fun onError(p0: RongIMClient.ErrorCode?) {
                result.success(false)
            }
        })
    }

    private fun rcInit(appKey: String, naviServer: String, fileServer: String) {
        RongIMClient.setServerInfo(
            naviServer,
            fileServer
        )
        RongIMClient.init(context, appKey, true)
        RongIMClient.registerMessageType(listOf(CustomContent::class.java))

    }

    /**
     * A message counts as new only if it was not retrieved as offline history and was sent less
     * than 5 minutes ago by the device clock. For example, a message sent 6 minutes ago gives
     * 360000 ms, which is not below 300000, so it is rejected.
     */
    private fun isNewMsg(message: Message): Boolean {
        val currentTime = System.currentTimeMillis()
        val retrieved = message.receivedStatus.isRetrieved
        val diffValue = currentTime - message.sentTime
        return !retrieved && diffValue < 5 * 60 * 1000
    }

    private fun rcConversationList(result: MethodChannel.Result) {
        RongIMClient.getInstance().getConversationList(object : RongIMClient.ResultCallback<List<Conversation>>() {
            override fun onSuccess(p0: List<Conversation>?) {
                val list=ArrayList<RcConversationBean>()
                // A null or empty result replies "[]".
                if (p0.isNullOrEmpty().not()){
                    p0?.forEach {
                        list.add(RcConversationBean(it))
                    }
                }
                val json = JSON.toJSONString(list)
               result.success(json)
            }

            override fun onError(p0: RongIMClient.ErrorCode?) {
                result.success("")
            }

        }, Conversation.ConversationType.PRIVATE, Conversation.ConversationType.GROUP)
    }

    private fun checkMsgIsAt(message: Message){
        val mentionList=message.content?.mentionedInfo?.mentionedUserIdList
        if (message.conversationType== Conversation.ConversationType.GROUP){
            // Event 3 fires only when the current user is in the mention list.
            if (mentionList.isNullOrEmpty().not() && mentionList?.contains(userTargetId) == true){
                uiHandler.sendMessage(uiHandler.obtainMessage(3).apply {
                obj=arrayListOf(message.targetId)
                })
            }
        }
    }
    private fun getConversationType(private: Boolean) =
        if (private) Conversation.ConversationType.PRIVATE else Conversation.ConversationType.GROUP


    /**
     * The receiver string is used as the event channel name.
     */
    private fun String.forChannel(
        messenger: BinaryMessenger,
        receiver: EventChannel.StreamHandler
    ) {
        EventChannel(messenger, this).setStreamHandler(receiver)
    }

    /**
     * 注销
     */
    fun onDestroy(){
        // onCancel is called directly to drop the sink.
        if (eventSink!=null){
            eventHandler.onCancel(null)
        }
        rcDisconnect()
    }

}
