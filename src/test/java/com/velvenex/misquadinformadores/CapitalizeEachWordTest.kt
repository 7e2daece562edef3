/*
 * Plain words are capitalised; with a dot or apostrophe, only the first letter rises; spaces stay.
 */
package com.velvenex.misquadinformadores

import org.junit.Assert.assertEquals
import org.junit.Test

class CapitalizeEachWordTest {

    @Test
    fun wordsWithDotOrApostropheKeepTheirCase() {
        assertEquals("Real Madrid  Mc'DONALD S.A.D.", "REAL madrid  mc'DONALD s.A.D.".capitalizeEachWord())
    }
}
