package com.altatix.notification

import java.util.concurrent.CancellationException

/**
 * Narrates [block] as one [Work]: started, then completed once, failed once, or cancelled once,
 * then the exception is rethrown untouched.
 *
 * `body` describes the result once there is one; by default it says nothing.
 */
inline fun <T> Notifier.during(work: Work, body: (T) -> String = { "" }, block: () -> T): T {
    // Begun before the try, so if begin throws, no ending is told.
    val running = begin(work)
    return try {
        val done = block()
        running.done(body(done))
        done
    } catch (e: CancellationException) {
        // Cancelled, not failed.
        running.cancelled()
        throw e
    } catch (e: InterruptedException) {
        running.cancelled()
        throw e
    } catch (e: Throwable) {
        running.failed(FailureReason.of(e))
        throw e
    }
}
