package com.altatix.notification

/** What a [Notifier] is doing right now. Settle it when it is over. */
interface Running {

    /** It is done. [body] is what the notification should say. */
    fun done(body: String = "")

    /**
     * Report failure, with the reason saying why.
     */
    fun failed(reason: String)

    /** It was cancelled, not failed. */
    fun cancelled()

    companion object {
        // It ignores every outcome. Notifier.NONE hands this out.
        val UNTOLD: Running = object : Running {
            override fun done(body: String) {}
            override fun failed(reason: String) {}
            override fun cancelled() {}
        }
    }
}
