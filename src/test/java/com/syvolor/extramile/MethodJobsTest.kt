/*
 * Checks the calls on methodChannel through DartSide against LocalServer: start and init, connect
 * and disconnect, sending each message type, paging history, conversation lists, unread counts,
 * recall, and what destroying MainActivity ends. Messages are read back as JSON from rc_get_msg,
 * newest first, and where that JSON cannot show a field, from the SDK's own history.
 */
package com.syvolor.extramile

import io.rong.imlib.LocalServer
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation.ConversationType.GROUP
import io.rong.imlib.model.Conversation.ConversationType.PRIVATE
import io.rong.imlib.model.Message
import io.rong.message.FileMessage
import io.rong.message.TextMessage
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Jobs 1 to 11 of jobs.md: the start and the calls on methodChannel. */
@RunWith(RobolectricTestRunner::class)
class MethodJobsTest {
    private val dart = DartSide()
    private val user = fresh("user")
    private val friend = fresh("friend")

    @After
    fun close() = dart.close()

    /**
     * Sends a private type-1 text and gives back the send's true or false result.
     */
    private fun text(to: String, text: String, private: Boolean = true) =
        dart.send("""{"type":1,"isPrivate":$private,"targetId":"$to","text":"$text"}""")

    /**
     * Returns what onSuccess stored by the time getHistoryMessages returns; if the callback has
     * not run by then, or onError runs, the list is empty.
     */
    private fun history(type: io.rong.imlib.model.Conversation.ConversationType, target: String): List<Message> {
        var messages: List<Message> = emptyList()
        RongIMClient.getInstance().getHistoryMessages(type, target, 0, 20, object : RongIMClient.ResultCallback<List<Message>>() {
            override fun onSuccess(result: List<Message>) { messages = result }
            override fun onError(errorCode: RongIMClient.ErrorCode) {}
        })
        return messages
    }

    @Test
    fun startRunsMyApplicationAndRegistersBothChannels() {
        // Robolectric builds the application class the manifest names, so this shows the app
        // starts through MyApplication.
        assertTrue(RuntimeEnvironment.getApplication() is MyApplication)
        assertEquals(user, dart.connect(user))
        assertEquals(listOf(listOf(2, 1), listOf(2, 0)), dart.events(2))
    }

    @Test
    fun initRegistersCustomContent() {
        dart.connect(user)
        // A type-30 share should send only when rc_init has registered the custom content; its
        // JSON names ea:custom and carries shareTittle as title.
        assertEquals(true, dart.send("""{"type":30,"isPrivate":true,"targetId":"$friend","shareTittle":"trip"}"""))
        val custom = dart.messages(true, friend).getJSONObject(0)
        assertEquals("ea:custom", custom.getString("objectName"))
        assertEquals("trip", custom.getString("title"))
    }

    @Test
    fun connectGivesTheUserIdOrEmptyOnFailure() {
        // Connecting with an empty id fails and answers ""; while connected, connecting as friend
        // still answers the current user.
        assertEquals("", dart.connect(""))
        assertEquals(user, dart.call("rc_connect", user))
        assertEquals(user, dart.call("rc_connect", friend))
    }

    @Test
    fun disconnectThenConnectAgain() {
        dart.connect(user)
        dart.call("rc_disconnect")
        // Sending fails while disconnected; after reconnecting, one post must give exactly one
        // code-0 event, not one per connect.
        assertEquals(false, text(friend, "offline"))
        assertEquals(user, dart.call("rc_connect", user))
        assertEquals(true, text(friend, "online"))
        LocalServer.post(friend, PRIVATE, user, TextMessage.obtain("once"), 0)
        assertEquals(1, dart.events(0).size)
    }

    @Test
    fun sendsEveryTypeAndFailsWithoutConnectionOrFile() {
        val image = File.createTempFile("picture", ".png").apply { writeText("png") }
        val doc = File.createTempFile("doc", ".pdf").apply { writeText("pdf!") }
        // JSON fragment shared by the sends below: a private chat with friend.
        val to = """"isPrivate":true,"targetId":"$friend""""
        assertEquals(false, text(friend, "not connected"))
        dart.connect(user)
        // A path that is no file makes LocalServer's upload give null, so the send reports false.
        assertEquals(false, dart.send("""{"type":2,$to,"path":"/no/such.png"}"""))
        assertEquals(false, dart.send("""{"type":3,$to,"path":"/no/such.pdf"}"""))
        listOf(
            """{"type":1,$to,"text":"hi","atUserIds":["$friend"],"quoteExtra":"quoted"}""",
            """{"type":2,$to,"path":"${image.path}"}""",
            """{"type":3,$to,"path":"${doc.path}","mediaType":"pdf"}""",
            """{"type":4,$to,"shareTittle":"news","shareImageUrl":"n.png"}""",
            """{"type":5,$to,"shareContent":"quote","shareNum":3,"quoteExtra":"q5"}""",
            """{"type":20,$to,"shareTittle":"product","shareId":"p1"}""",
            """{"type":30,$to,"shareTittle":"community","link":"l"}""",
        ).forEach { assertEquals(true, dart.send(it)) }

        // rc_get_msg lists newest first; reversed, index i is the i-th send of the list above.
        val sent = dart.messages(true, friend).reversed().map { it as com.alibaba.fastjson.JSONObject }
        assertEquals(listOf("hi", "quoted"), listOf(sent[0].getString("content"), sent[0].getString("quoExtra")))
        // LocalServer names each copy by a run-wide upload count and the file name after the
        // fileServer given to rc_init, so the number varies between runs.
        assertTrue(sent[1].getString("fileUrl").matches(Regex("http://files\\.test/\\d+-${image.name}")))
        assertTrue(sent[2].getString("fileUrl").matches(Regex("http://files\\.test/\\d+-${doc.name}")))
        // fileSize is the byte length of the text pdf!, which is 4.
        assertEquals(listOf(doc.name, "4"), listOf(sent[2].getString("fileName"), sent[2].getString("fileSize")))
        assertEquals(listOf("news", "n.png"), listOf(sent[3].getString("content"), sent[3].getString("fileUrl")))
        assertEquals(listOf("quote", "3", "q5"), listOf("content", "shareNum", "quoExtra").map { sent[4].getString(it) })
        assertEquals(listOf("product", "p1"), listOf(sent[5].getString("title"), sent[5].getString("shareID")))
        assertEquals(listOf("community", "l"), listOf(sent[6].getString("title"), sent[6].getString("shareData")))
        // Each message sets the flag for its own type to 1, checked in send order.
        assertEquals(listOf(1, 1, 1, 1, 1, 1, 1), listOf("text", "image", "file", "shareNews", "shareQuo", "shareProduct", "shareCommunity")
            .mapIndexed { index, flag -> sent[index].getIntValue(flag) })

        // The stored history shows what the JSON does not: atUserIds became the mentioned ids and
        // mediaType the FileMessage type.
        val stored = history(PRIVATE, friend).reversed()
        assertEquals(listOf(friend), stored[0].content.mentionedInfo.mentionedUserIdList)
        assertEquals("pdf", (stored[2].content as FileMessage).type)
    }

    @Test
    fun getMsgPagesTheLocalStoreToppedUpFromTheServer() {
        // Posted before connect; with count 2 the first page is the user's new text and old2, and
        // passing old2's messageId as oldestMessageId gives the next two, old1 and old0.
        repeat(3) { LocalServer.post(friend, PRIVATE, user, TextMessage.obtain("old$it"), 0) }
        dart.connect(user)
        text(friend, "new")
        val first = dart.messages(true, friend, 0, 2)
        assertEquals(listOf("new", "old2"), first.map { (it as Map<*, *>)["content"] })
        val next = dart.messages(true, friend, first.getJSONObject(1).getIntValue("messageId"), 2)
        assertEquals(listOf("old1", "old0"), next.map { (it as Map<*, *>)["content"] })
        // the first page sent a read receipt: friend's messages are read, the user's own are not
        assertEquals(listOf(0, 1, 1, 1), dart.messages(true, friend).map { (it as Map<*, *>)["readCount"] })
    }

    @Test
    fun firstGroupPageAnswersReceiptRequests() {
        val group = fresh("group")
        dart.connect(friend)
        dart.send("""{"type":1,"isPrivate":false,"targetId":"$group","text":"seen?","needStatus":true}""")
        dart.call("rc_disconnect")
        dart.call("rc_connect", user)
        // The first listing answers friend's receipt request as the user, so only the second
        // listing shows readCount 1.
        assertEquals(0, dart.messages(false, group).getJSONObject(0).getIntValue("readCount"))
        assertEquals(1, dart.messages(false, group).getJSONObject(0).getIntValue("readCount"))
    }

    @Test
    fun conversationListGivesUnreadCountsNewestFirst() {
        val group = fresh("group")
        dart.connect(user)
        // With no messages yet the list is the JSON text []; afterwards the group, posted last,
        // comes first.
        assertEquals("[]", dart.call("rc_conversation_list"))
        repeat(2) { LocalServer.post(friend, PRIVATE, user, TextMessage.obtain("hi"), 0) }
        LocalServer.post(friend, GROUP, group, TextMessage.obtain("all"), 0)
        assertEquals("""[{"targetId":"$group","unreadMessageCount":1},{"targetId":"$friend","unreadMessageCount":2}]""",
            dart.call("rc_conversation_list"))
    }

    @Test
    fun unreadCountsWhatOthersPostedUntilCleared() {
        dart.connect(user)
        text(friend, "mine")
        repeat(2) { LocalServer.post(friend, PRIVATE, user, TextMessage.obtain("hi"), 0) }
        // The user's own text does not count: LocalServer marks an owner's own entries read,
        // leaving friend's two.
        assertEquals(2, dart.call("rc_get_un_read", friend, true))
        assertEquals(true, dart.call("rc_clear_un_read", friend, true))
        assertEquals(0, dart.call("rc_get_un_read", friend, true))
    }

    @Test
    fun recallsOnlyTheUsersOwnMessage() {
        dart.connect(user)
        text(friend, "oops")
        LocalServer.post(friend, PRIVATE, user, TextMessage.obtain("theirs"), 0)
        // Newest first: friend's later post comes before the user's text.
        val (theirs, mine) = dart.messages(true, friend).map { (it as Map<*, *>)["messageId"] }
        assertEquals(false, dart.call("rc_recall", theirs))
        // rc_recall refuses another user's message and an id that matches none.
        assertEquals(false, dart.call("rc_recall", -1))
        assertEquals(true, dart.call("rc_recall", mine))
        val recalled = dart.messages(true, friend).getJSONObject(1)
        // The recalled message stays in the list, now as a recall notification with its text flag
        // 0.
        assertEquals(listOf("RC:RcNtf", 0), listOf(recalled.getString("objectName"), recalled.getIntValue("text")))
    }

    @Test
    fun destroyingMainActivityDropsTheSinkAndDisconnects() {
        dart.connect(user)
        // Destroying the activity should end the event sink and the connection: a later post
        // brings no event and a send from a new DartSide fails.
        dart.activity.destroy()
        LocalServer.post(friend, PRIVATE, user, TextMessage.obtain("late"), 0)
        assertEquals(emptyList<Any>(), dart.events(0))
        assertEquals(false, DartSide().send("""{"type":1,"isPrivate":true,"targetId":"$friend","text":"x"}"""))
    }
}
