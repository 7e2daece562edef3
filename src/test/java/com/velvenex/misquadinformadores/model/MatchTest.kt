/*
 * Tests how Match.calcularResultPartidoPlaya counts sets won by side 0 and side 1: sets() fills
 * the three sets' local and visiting scores in order, and won() returns both counts as a list.
 */
package com.velvenex.misquadinformadores.model

import com.velvenex.misquadinformadores.model.pojos.Match
import org.junit.Assert.assertEquals
import org.junit.Test

class MatchTest {

    private fun sets(vararg s: String?) = Match().apply {
        resultado_local = s[0]; resultado_visitante = s[1]
        resultado_local2 = s[2]; resultado_visitante2 = s[3]
        resultado_local3 = s[4]; resultado_visitante3 = s[5]
    }

    private fun Match.won() = listOf(calcularResultPartidoPlaya(0), calcularResultPartidoPlaya(1))

    @Test
    fun countsSetsWon() {
        assertEquals(listOf(2, 1), sets("21", "15", "18", "21", "15", "10").won())
    }

    @Test
    fun nullAndTiedSetsCountForNeither() {
        assertEquals(listOf(0, 1), sets("18", "20", null, null, "-1", "-1").won())
        // A 10-10 tie and sets with a null score are expected to count for neither side.
        assertEquals(listOf(0, 1), sets("10", "10", null, "5", null, null).won())
    }
}
