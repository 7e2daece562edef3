/*
 * Holds a token and two match lists and merges them into one list sorted by date. Each match is
 * tagged with the list it came from.
 */
package com.velvenex.misquadinformadores.model.pojos

import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Collections
import java.util.Comparator
import java.util.Locale

class MatchResponse {
    var token: String? = null
        private set
    private var partidos_playa: MutableList<Match>? = null
    private var partidos: MutableList<Match>? = null

    fun getPartidos(): List<Match> {
        var list: MutableList<Match> = ArrayList()
        // This writes isPlaya on the stored Match objects, so every call mutates them. A null list
        // contributes nothing.
        this.partidos?.forEach {
            it.isPlaya = false
            list.add(it)
        }
        this.partidos_playa?.forEach {
            it.isPlaya = true
            list.add(it)
        }

        val comparator: Comparator<Match> = object : Comparator<Match> {
            override fun compare(p0: Match, p1: Match): Int {
                val format: DateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale("es_ES"))
                try {
                    val date0 = format.parse(p0.fecha)
                    val date1 = format.parse(p1.fecha)
                    return date0.compareTo(date1)
                } catch (e: ParseException) {
                    e.printStackTrace()
                }
                return 0
            }
        }
        Collections.sort(list, comparator)
        return list
    }

}
