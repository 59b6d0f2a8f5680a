package com.altatix.client.response

/** Recent notifications, newest first, plus the unread count. */
data class InboxResponse(
    val notifications: List<NotificationResponse>,
    val unread: Int,
)
