/*
 * Checks that the Link factories put only the params passed into the map and leave out the ones
 * not given.
 */
package com.altatix.notification

import kotlin.test.Test
import kotlin.test.assertEquals

class LinkTest {

    @Test
    fun `only the params given are kept`() {
        assertEquals(Link("review", emptyMap()), Link.review())
        assertEquals(mapOf("head" to "main"), Link.review(head = "main").params)
        assertEquals(mapOf("job" to "7"), Link.demo("7").params)
        assertEquals(mapOf("job" to "7", "page" to "2"), Link.demo("7", page = "2").params)
    }
}
