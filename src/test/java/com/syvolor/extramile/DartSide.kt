package com.syvolor.extramile

import android.os.Looper
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowProcess

private var names = 0

/** A name no other test uses, since the local server keeps its messages for the whole run. */
fun fresh(name: String) = "$name-${++names}"

/** Plays the Flutter side: launches MainActivity, calls methodChannel and listens on eventChannel. */
class DartSide {
    val activity = Robolectric.buildActivity(MainActivity::class.java).setup()
    private val messenger = activity.get().flutterEngine.dartExecutor.binaryMessenger
    val events = ArrayList<List<*>>()

    init {
        // LogUtils reads this process's name from /proc
        ShadowProcess.setPid(ProcessHandle.current().pid().toInt())
        messenger.listen("eventChannel", null) { events.add(it as List<*>) }
    }

    fun call(method: String, vararg arguments: Any?): Any? =
        messenger.invokeMethod("methodChannel", method, arguments.toList())

    fun connect(user: String): Any? {
        call("rc_init", "test-app-key", "navi.test", "http://files.test")
        return call("rc_connect", user)
    }

    fun send(json: String) = call("rc_send_msg", json)

    fun messages(private: Boolean, targetId: String, oldestMessageId: Int = 0, count: Int = 20): JSONArray =
        JSON.parseArray(call("rc_get_msg", private, targetId, oldestMessageId, count) as String)

    /** Ends the session as Android would, so that the next test starts disconnected. */
    fun close() {
        if (!activity.get().isDestroyed) activity.destroy()
    }

    /** Events pass through the main looper. */
    fun events(code: Int): List<List<*>> {
        shadowOf(Looper.getMainLooper()).idle()
        return events.filter { it[0] == code }
    }
}
