package com.altatix.client.response

import com.altatix.notification.Link

/** Where a notification links to: the module's [Link], under the name the client reads. */
typealias NotificationLinkResponse = Link

/** One notification in the bell. [at] is in epoch milliseconds. */
data class NotificationResponse(
    val id: String,
    val kind: String,
    val level: String,
    val title: String,
    val body: String,
    val at: Long,
    val tookMs: Long = 0,
    val root: String? = null,
    val link: NotificationLinkResponse? = null,
    val read: Boolean = false,
)
