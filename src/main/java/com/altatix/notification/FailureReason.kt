package com.altatix.notification

/**
 * Turns a thrown exception into one legible sentence.
 *
 * An exception raised in this codebase is told by the first line of its own message; anything
 * else is logged and told with [UNTOLD] (or the given fallback).
 */
object FailureReason {
    /**
     * The trailing dot keeps a package whose name merely starts with the same letters from
     * matching.
     */
    private const val OURS = "com.altatix."

    fun of(e: Throwable, untold: String = UNTOLD): String {
        // Only the first line, trimmed, is kept; a null or blank message becomes empty and falls
        // through to the fallback.
        val message = e.message?.lineSequence()?.firstOrNull()?.trim().orEmpty()

        // Trust the message only where we wrote the code that produced it.
        if (message.isNotEmpty() && ours(e)) return message

        // The exception itself goes to the log; the reader gets the fallback phrase.
        System.err.println("$untold ($e)")
        // The fallback is returned exactly as given.
        return untold
    }

    /** Raised in this codebase rather than something it happened to call. */
    fun ours(e: Throwable): Boolean =
        e::class.java.name.startsWith(OURS) ||
            // A failed `require` or `check` thrown from our own code.
            (e is IllegalStateException || e is IllegalArgumentException) &&
                e.stackTrace.firstOrNull()?.className?.startsWith(OURS) == true

    /** The fallback phrase for failures whose own message is not told. */
    const val UNTOLD = "It stopped before it finished. Try again."
}
