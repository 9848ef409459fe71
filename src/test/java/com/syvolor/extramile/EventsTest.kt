/*
 * Covers the events on eventChannel: each test connects a fresh user, makes another user act
 * through LocalServer, then reads the events under one code, the first item of each list. Codes 0
 * to 4 are new messages, recalls, connection status, mentions and read receipts.
 */
package com.syvolor.extramile

import com.alibaba.fastjson.JSON
import io.rong.imlib.LocalServer
import io.rong.imlib.model.Conversation.ConversationType.GROUP
import io.rong.imlib.model.Conversation.ConversationType.PRIVATE
import io.rong.imlib.model.MentionedInfo
import io.rong.message.TextMessage
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Jobs 12 to 16 of jobs.md: the events that eventChannel carries. */
@RunWith(RobolectricTestRunner::class)
class EventsTest {
    private val dart = DartSide()
    private val user = fresh("user")
    private val friend = fresh("friend")
    private val group = fresh("group")
    /**
     * A message this old should bring neither a new-message nor a recall event.
     */
    private val sixMinutesAgo = System.currentTimeMillis() - 6 * 60 * 1000

    @After
    fun close() = dart.close()

    @Test
    fun newMessageFromAnotherUserButNotAnOldOne() {
        dart.connect(user)
        LocalServer.post(friend, PRIVATE, user, TextMessage.obtain("old"), sixMinutesAgo)
        LocalServer.post(friend, GROUP, group, TextMessage.obtain("hello"), 0)
        val events = dart.events(0)
        // A group message gives [0, group, sender, JSON]; the older private post gives nothing.
        assertEquals(listOf(listOf(0, group, friend)), events.map { it.take(3) })
        assertEquals("hello", JSON.parseObject(events[0][3] as String).getString("content"))
    }

    @Test
    fun recallOfANewMessage() {
        dart.connect(user)
        val old = LocalServer.post(friend, PRIVATE, user, TextMessage.obtain("old"), sixMinutesAgo)
        val new = LocalServer.post(friend, PRIVATE, user, TextMessage.obtain("new"), 0)
        LocalServer.recall(friend, old)
        // LocalServer passes both recalls to the listener, yet only the new one should become an
        // event; as the user sees friend's private message, both target and sender are friend.
        LocalServer.recall(friend, new)
        assertEquals(listOf(listOf(1, friend, friend)), dart.events(1))
    }

    @Test
    fun connectionStatusFromInitOn() {
        dart.connect(user)
        dart.call("rc_disconnect")
        // Connect yields the first two status events and rc_disconnect the third.
        assertEquals(listOf(listOf(2, 1), listOf(2, 0), listOf(2, 2)), dart.events(2))
    }

    @Test
    fun mentionOfTheUserInAGroup() {
        val otherGroup = fresh("group")
        dart.connect(user)
        for ((target, mentioned) in listOf(group to user, otherGroup to friend)) {
            LocalServer.post(friend, GROUP, target, TextMessage.obtain("@").apply {
                mentionedInfo = MentionedInfo(MentionedInfo.MentionedType.PART, listOf(mentioned), null)
            }, 0)
            // Unread is 1 in both groups; only the group that mentions the user should give a
            // code-3 event.
            assertEquals(1, dart.call("rc_get_un_read", target, false))
        }
        assertEquals(listOf(listOf(3, group)), dart.events(3))
    }

    @Test
    fun readReceiptsOfTheListedChatAndGroupResponders() {
        val other = fresh("friend")
        dart.connect(user)
        dart.send("""{"type":1,"isPrivate":true,"targetId":"$other","text":"unlisted"}""")
        repeat(2) { dart.send("""{"type":1,"isPrivate":true,"targetId":"$friend","text":"hi"}""") }
        val pending = dart.messages(true, friend).map { (it as Map<*, *>)["uid"] }
        LocalServer.read(other, user, Long.MAX_VALUE)
        LocalServer.read(friend, user, Long.MAX_VALUE)
        // LocalServer fires one receipt for the last message read, yet one event per pending
        // message in friend's chat is expected; other's chat, never listed with rc_get_msg, gives
        // none.
        assertEquals(pending.map { listOf(4, friend, it, 1) }, dart.events(4))

        dart.send("""{"type":1,"isPrivate":false,"targetId":"$group","text":"who read?","needStatus":true}""")
        val uId = dart.messages(false, group).getJSONObject(0).getString("uid")
        LocalServer.respond(friend, uId)
        LocalServer.respond(other, uId)
        // dart.events returns every event so far, so drop(2) skips the private receipts; the last
        // item counts responders, 1 then 2.
        assertEquals(listOf(listOf(4, group, uId, 1), listOf(4, group, uId, 2)), dart.events(4).drop(2))
    }
}
