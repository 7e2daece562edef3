/*
 * Holds one match's teams, up to three set scores per side, date text and a beach flag. From these
 * it derives a short display date and each side's count of sets won.
 */
package com.velvenex.misquadinformadores.model.pojos

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class Match{
    var id: Long = 0
    var local: String? = null
    var visitante: String? = null
    var resultado_local: String? = null
    var resultado_local2: String? = null
    var resultado_local3: String? = null
    var resultado_visitante: String? = null
    var resultado_visitante2: String? = null
    var resultado_visitante3: String? = null
    var fecha: String? = null
    var estado: String? = null
    var categoria: String? = null
    var escudo_local: String? = null
    var escudo_visitante: String? = null
    /**
     * MatchResponse.getPartidos sets this from the list the match came from; nothing in this class
     * reads it.
     */
    var isPlaya: Boolean = false


    fun fechaFormat(): String? {
        // A value in yyyy-MM-dd HH:mm:ss form becomes day/month hour:minute, so year and seconds
        // are dropped.
        val input = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale("Es_es"))
        val output = SimpleDateFormat("dd/MM HH:mm", Locale("Es_es"))
        return try {
            // Any exception while parsing or formatting, such as text in another layout, goes to
            // the catch, which returns fecha unchanged.
            val d: Date? = input.parse(this.fecha)
            output.format(d)
        } catch (e: Exception) {
            this.fecha
        }


    }

    /**
     * Counts sets won over three sets: tipo 0 gives the local count, any other value the visitor
     * count. Null scores read as 0, and tied sets count for neither. Non-numeric text throws. Sets
     * 21-15, 18-21, 15-10 give local 2, visitor 1.
     */
    fun calcularResultPartidoPlaya(tipo: Int): Int {
        var resultLocal: Int = this.resultado_local?.toInt() ?: 0
        var resultLocal2: Int = this.resultado_local2?.toInt() ?: 0
        var resultLocal3: Int = this.resultado_local3?.toInt() ?: 0
        var resultVisitante: Int = this.resultado_visitante?.toInt() ?: 0
        var resultVisitante2: Int = this.resultado_visitante2?.toInt() ?: 0
        var resultVisitante3: Int = this.resultado_visitante3?.toInt() ?: 0

        var ganadosLocal = 0
        var ganadosVisitante = 0

        // A set where both sides are 0, including an unplayed set with null scores, counts for
        // neither side, so a two-set match totals at most 2.
        if (resultLocal > resultVisitante) {
            ganadosLocal++
        } else if (resultLocal < resultVisitante) {
            ganadosVisitante++
        }

        if (resultLocal2 > resultVisitante2) {
            ganadosLocal++
        } else if (resultLocal2 < resultVisitante2) {
            ganadosVisitante++
        }


        if (resultLocal3 > resultVisitante3) {
            ganadosLocal++
        } else if (resultLocal3 < resultVisitante3) {
            ganadosVisitante++
        }

        return when (tipo) {
            0 -> {
                ganadosLocal
            }
            else -> {
                ganadosVisitante
            }
        }
    }

}
