/*
 * Immutable JSON model for a group event: nullable lists of target user ids and display names,
 * plus operator nickname and group name, which default to empty strings.
 */
package com.syvolor.extramile.bean

import com.alibaba.fastjson.annotation.JSONField

data class GroupMsgBean(
   @JSONField(name = "targetUserIds")  val targetUserIds: List<String>?,
   @JSONField(name = "targetUserDisplayNames") val targetUserDisplayNames: List<String>?,
   @JSONField(name = "operatorNickname")  val operatorNickname: String="",
   @JSONField(name = "targetGroupName")  val targetGroupName: String="",
)
