package com.syvolor.extramile

import io.rong.imlib.LocalServer
import io.rong.imlib.model.Conversation
import io.rong.message.TextMessage
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The start: Android launches MainActivity and this plays the Dart side of a chat between alice
 * (this device) and bob, whose answer comes through the local server. Run it with
 * `mvn test -Dtest=StartExample`.
 */
@RunWith(RobolectricTestRunner::class)
class StartExample {
    @Test
    fun chat() {
        val dart = DartSide()
        fun call(method: String, vararg arguments: Any?) =
            println("$method -> ${dart.call(method, *arguments)}")

        call("rc_init", "example-app-key", "navi.example", "http://files.example")
        call("rc_connect", "alice")
        call("rc_send_msg", """{"type":1,"isPrivate":true,"targetId":"bob","text":"Hi Bob"}""")
        LocalServer.post("bob", Conversation.ConversationType.PRIVATE, "alice", TextMessage.obtain("Hi Alice"), 0)
        call("rc_get_msg", true, "bob", 0, 20)
        call("rc_conversation_list")
        dart.events(0) // lets the main looper deliver them
        dart.events.forEach { println("event -> $it") }
    }
}
