/*
 * Checks which failures FailureReason tells by their own message and which get a fallback text.
 */
package com.altatix.notification

import java.io.IOException
import kotlin.test.Test
import kotlin.test.assertEquals

class FailureReasonTest {

    /** Raised in this codebase, by its package. */
    class OurFailure(message: String?) : Exception(message)

    @Test
    fun `ours is told by its first line, anything else and blank by the fallback`() {
        assertEquals("Disk is full.", FailureReason.of(OurFailure("  Disk is full.  \nat line 2")))
        assertEquals(FailureReason.UNTOLD, FailureReason.of(OurFailure("  ")))
        /**
         * An exception from outside the codebase gets the untold text passed in, not its own
         * message.
         */
        assertEquals("try later", FailureReason.of(IOException("socket closed"), untold = "try later"))
    }

    @Test
    fun `a failed require is ours only where our code threw it`() {
        val ours = runCatching { require(false) { "No such quiz." } }.exceptionOrNull()!!
        assertEquals("No such quiz.", FailureReason.of(ours))
        // toInt throws a NumberFormatException, a kind of IllegalArgumentException like the one
        // from require above. The type alone therefore does not decide; where the exception was
        // thrown does.
        val theirs = runCatching { "x".toInt() }.exceptionOrNull()!!
        assertEquals(FailureReason.UNTOLD, FailureReason.of(theirs))
    }
}
