/*
 * Builds the targets the UI opens: every companion factory pairs one of the view constants with a
 * map of string parameters, and Announcement.notification attaches updates() to update
 * announcements.
 */
package com.altatix.notification

/**
 * A target the UI knows how to open: a view and its parameters.
 */
data class Link(
    val view: String,
    val params: Map<String, String> = emptyMap(),
) {
    companion object {
        const val QUIZ = "quiz"
        const val REVIEW = "review"
        const val AGENT = "agent"
        const val MAP = "map"
        const val RUN = "run"

        const val DEMO = "demo"
        const val PRODUCTIVITY = "productivity"
        const val SUPERCANVAS = "supercanvas"

        const val REQUESTS = "requests"
        const val SLACK = "slack"

        const val UPDATES = "updates"

        const val FIND_BUGS = "find-bugs"

        fun findBugs() = Link(FIND_BUGS)

        fun quiz(id: String) = Link(QUIZ, mapOf("quiz" to id))

        /**
         * A ref becomes a param only when it is given, so review() carries an empty map and
         * review(head = "h") carries only head.
         */
        fun review(
            base: String? = null,
            head: String? = null,
        ): Link = Link(REVIEW, listOfNotNull(base?.let { "base" to it }, head?.let { "head" to it }).toMap())

        fun agent(sessionId: String) = Link(AGENT, mapOf("session" to sessionId))

        fun map() = Link(MAP)

        /**
         * The job is always set; page is added only when non-null.
         */
        fun demo(
            jobId: String,
            page: String? = null,
        ): Link = Link(DEMO, listOfNotNull("job" to jobId, page?.let { "page" to it }).toMap())

        /**
         * Shares the DEMO view with demo and videoDemo; the key, recording here, tells them apart.
         */
        fun recording(id: String) = Link(DEMO, mapOf("recording" to id))

        fun videoDemo(id: String) = Link(DEMO, mapOf("video" to id))

        fun productivity() = Link(PRODUCTIVITY)

        fun boardChat(chatId: String) = Link(SUPERCANVAS, mapOf("chat" to chatId))

        fun requests() = Link(REQUESTS)

        fun slack() = Link(SLACK)

        fun updates() = Link(UPDATES)

        fun run(runId: String) = Link(RUN, mapOf("run" to runId))
    }
}
