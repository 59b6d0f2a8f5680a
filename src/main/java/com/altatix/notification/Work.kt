package com.altatix.notification

/**
 * One unit of work to notify about.
 */
data class Work(
    val kind: String,
    val title: String,
    /** An optional root, or null for one-shots. */
    val root: String? = null,
    /** Where the notification links to. */
    val link: Link? = null,
    /** True to always tell the user about this. */
    val alwaysTell: Boolean = false,
)
