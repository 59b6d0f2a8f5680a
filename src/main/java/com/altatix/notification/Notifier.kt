package com.altatix.notification

/** Tells you, loudly, that something is happening somewhere you are not looking. */
fun interface Notifier {

    /** Say it is starting. The handle settles the outcome. */
    fun begin(work: Work): Running

    companion object {
        /** Notify nobody. */
        val NONE: Notifier = Notifier { Running.UNTOLD }
    }
}
