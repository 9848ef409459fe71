/*
 * Checks CustomContent, the flattening of group notifications and receipts into bean JSON, and
 * push handling, all through DartSide and LocalServer under Robolectric. CustomContent must choose
 * customType from its three flags and keep its card through encode and through a Parcel. Group
 * notifications and a receipt answer must reach eventChannel or rc_get_msg as JSON. A push
 * broadcast must post one notification and, when clicked, start MainActivity.
 */
package com.syvolor.extramile

import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.os.Looper
import android.os.Parcel
import com.alibaba.fastjson.JSON
import com.syvolor.extramile.bean.CustomContent
import com.syvolor.extramile.bean.SendMsgBean
import io.rong.imlib.LocalServer
import io.rong.imlib.model.Conversation.ConversationType.GROUP
import io.rong.message.GroupNotificationMessage
import io.rong.push.notification.PushMessageReceiver
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Jobs 17 to 19 of jobs.md: CustomContent, RcMsgBean and RMPushReceiver. */
@RunWith(RobolectricTestRunner::class)
class ContentsTest {
    private val dart = DartSide()

    @After
    fun close() = dart.close()

    @Test
    fun customContentTypeRuleBytesAndParcel() {
        val bean = SendMsgBean(shareId = "", shareTittle = "trip", shareContent = "plan")
        // Each triple is (news, product, community); the four expected types show that community
        // decides 30, else product gives 20, else news gives 2, and no flag gives 1.
        val flags = listOf(listOf(true, true, true), listOf(true, true, false), listOf(true, false, false), listOf(false, false, false))
        assertEquals(listOf(30, 20, 2, 1), flags.map { (news, product, community) ->
            CustomContent(bean, news, product, community).msgBean!!.customType })

        // Encodes a community-only card and rebuilds a CustomContent from the bytes: title should
        // come from shareTittle, both content and underlyingsStr from shareContent, and id is
        // expected null.
        val decoded = CustomContent(CustomContent(bean, false, false, true).encode()).msgBean!!
        assertEquals(listOf(30, null, "trip", "plan", "plan"),
            listOf(decoded.customType, decoded.id, decoded.title, decoded.content, decoded.underlyingsStr))

        // The second case has no bean, so the round trip must carry a null msgBean through the
        // Parcel, comparing null with null.
        for (content in listOf(CustomContent(bean, false, true, false), CustomContent())) {
            val parcel = Parcel.obtain()
            content.writeToParcel(parcel, 0)
            parcel.setDataPosition(0)
            assertEquals(content.msgBean?.customType, CustomContent.createFromParcel(parcel).msgBean?.customType)
        }
    }

    @Test
    fun rcMsgBeanFlattensGroupNotificationsAndCountsResponders() {
        // Friend posts four group notifications; LocalServer treats any group message as seen by
        // the connected user, so each should arrive as a code-0 event whose fourth item is the
        // bean's JSON.
        val (user, friend, group) = listOf("user", "friend", "group").map(::fresh)
        dart.connect(user)
        listOf(
            "Kicked" to """{"targetUserDisplayNames":["A","B","C"]}""",
            "Add" to """{"targetUserIds":["d"],"targetUserDisplayNames":["D"]}""",
            "Rename" to """{"targetGroupName":"Trips"}""",
            "Dismiss" to "{}",
        ).forEach { (operation, data) ->
            LocalServer.post(friend, GROUP, group, GroupNotificationMessage.obtain(friend, operation, data), 0)
        }
        val beans = dart.events(0).map { JSON.parseObject(it[3] as String) }
        // Expected groupType per operation: Kicked 1, Add 2, Rename 3, Dismiss 0; targetName joins
        // display names with 、 (A、B、C), is the new name for Rename and is empty for Dismiss.
        assertEquals(listOf("1 1 A、B、C", "1 2 D", "1 3 Trips", "1 0 "),
            beans.map { "${it["group"]} ${it["groupType"]} ${it["targetName"]}" })
        assertEquals(friend, beans[0].getString("handleUserId"))

        // A group message asking for receipts; once friend answers, listing the group again should
        // show readReceipt 1 and readCount 1.
        dart.send("""{"type":1,"isPrivate":false,"targetId":"$group","text":"seen?","needStatus":true}""")
        LocalServer.respond(friend, dart.messages(false, group).getJSONObject(0).getString("uid"))
        val sent = dart.messages(false, group).getJSONObject(0)
        assertEquals(listOf(1, 1), listOf(sent.getIntValue("readReceipt"), sent.getIntValue("readCount")))
    }

    @Test
    fun pushArrivalShowsANotificationAndAClickOpensTheApp() {
        val app = RuntimeEnvironment.getApplication()
        fun push(action: String) {
            app.sendBroadcast(Intent(action).setPackage(app.packageName)
                .putExtra(PushMessageReceiver.EXTRA_TITLE, "ExtraMile").putExtra(PushMessageReceiver.EXTRA_CONTENT, "New message"))
            shadowOf(Looper.getMainLooper()).idle()
        }
        push(PushMessageReceiver.ACTION_ARRIVED)
        // single() also checks that the arrival posted exactly one notification.
        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("New message", notification.extras.getString(Notification.EXTRA_TEXT))
        push(PushMessageReceiver.ACTION_CLICKED)
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
    }
}
