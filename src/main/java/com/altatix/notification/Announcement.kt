package com.altatix.notification

import com.altatix.client.response.NotificationLinkResponse
import com.altatix.client.response.NotificationResponse

/**
 * An announcement to be shown in the bell.
 *
 * [createdAt] is in epoch seconds; the notification built from it carries milliseconds.
 */
data class Announcement(
    val id: String,
    val kind: String,
    val title: String,
    val body: String,
    val createdAt: Long,
) {
    /**
     * Every announcement comes out unread (read is false), and a createdAt of 2 seconds becomes 2000
     * milliseconds.
     */
    fun notification(): NotificationResponse =
        NotificationResponse(
            id = id,
            kind = "$KIND-${told()}",
            level = if (told() == WARNING) LEVEL_WARNING else LEVEL_INFO,
            title = title,
            body = body,
            at = createdAt * 1000,
            read = false,
            link = if (told() == UPDATE) Link.updates() else null,
        )

    // An unrecognised kind is told as news rather than dropped.
    private fun told(): String = if (kind in KINDS) kind else NEWS

    companion object {
        const val KIND = "announcement"

        const val LEVEL_INFO = "info"
        const val LEVEL_WARNING = "warning"

        const val NEWS = "news"
        const val UPDATE = "update"
        const val WARNING = "warning"

        val KINDS = setOf(NEWS, UPDATE, WARNING)
    }
}
