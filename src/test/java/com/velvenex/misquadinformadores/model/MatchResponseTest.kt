/*
 * Parses MatchResponse JSON with Gson and checks getPartidos, which joins the partidos and
 * partidos_playa lists into one result.
 */
package com.velvenex.misquadinformadores.model

import com.google.gson.Gson
import com.velvenex.misquadinformadores.model.pojos.MatchResponse
import org.junit.Assert.assertEquals
import org.junit.Test

class MatchResponseTest {

    private fun response(json: String) = Gson().fromJson(json, MatchResponse::class.java)

    @Test
    fun mergesBothListsMarksBeachAndSortsByDateKeepingTies() {
        val partidos = response("""{"partidos":[{"id":1,"fecha":"2026-12-20 10:00:00"},{"id":2,"fecha":"2026-12-19 10:00:00"}],
            "partidos_playa":[{"id":3,"fecha":"2026-12-20 10:00:00"},{"id":4,"fecha":"2026-12-01 09:00:00"}]}""").getPartidos()
        // The result is sorted by fecha. Ids 1 and 3 share 2026-12-20 10:00 and stay in list
        // order, indoor before beach. isPlaya is true only for entries from partidos_playa.
        assertEquals(listOf(4L, 2L, 1L, 3L), partidos.map { it.id })
        assertEquals(listOf(true, false, false, true), partidos.map { it.isPlaya })
    }

    @Test
    fun missingListReadsAsEmpty() {
        // With partidos absent, only the beach entry comes back, and no exception is thrown.
        assertEquals(listOf(5L), response("""{"partidos_playa":[{"id":5,"fecha":"2026-12-01 09:00:00"}]}""").getPartidos().map { it.id })
    }
}
