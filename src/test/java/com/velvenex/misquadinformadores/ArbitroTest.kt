/*
 * Unit tests of Arbitro's two checks on a referee's ratings: validarArbitro, which passes once
 * every non-optional parameter has a rating, and mostrarResumen, which renders category headings
 * and rated values as text. Each Parametro's fourth argument is its category id. The valoracion
 * helper builds one rating for a parameter id.
 */
package com.velvenex.misquadinformadores

import com.velvenex.misquadinformadores.model.pojos.Arbitro
import com.velvenex.misquadinformadores.model.pojos.Categoria
import com.velvenex.misquadinformadores.model.pojos.Parametro
import com.velvenex.misquadinformadores.model.pojos.Valoracion
import com.velvenex.misquadinformadores.model.pojos.Valores
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** Arbitro's send check and summary. */
class ArbitroTest {

    private val lista = Parametro("10", "Criterio técnico", "1", "1",
        valores = listOf(Valores("Excelente", "1001"), Valores("Bien", "1002")), opcional = "0")
    /**
     * opcional "1" lets validarArbitro pass without a rating for 11.
     */
    private val opcional = Parametro("11", "Ley de la ventaja", "1", "1", opcional = "1")
    private val slider = Parametro("12", "Sanciones progresivas", "2", "1", opcional = "0")
    private val texto = Parametro("15", "Comentarios", "3", "4")

    /**
     * idParametro is set before f runs, so f only has to fill a value field.
     */
    private fun valoracion(id: String, f: Valoracion.() -> Unit) = Valoracion().apply { idParametro = id; f() }

    @Test
    fun validOnlyWhenEveryRequiredParameterIsRated() {
        // Only parameter 10 is rated, with the id of its "Bien" value.
        val arbitro = Arbitro("7", "Lucía", "", mutableListOf(valoracion("10") { idValor = "1002" }))
        assertFalse(arbitro.validarArbitro(listOf(lista, opcional, slider)))   // 12 missing
        arbitro.valores.add(valoracion("12") { valorNumerico = "7" })
        // Passes even though parameter 11 is still unrated.
        assertTrue(arbitro.validarArbitro(listOf(lista, opcional, slider)))    // 11 is optional
    }

    @Test
    fun summaryHasHeadingsAndEachKindOfValue() {
        // One rating per value field: idValor, valorNumerico and valorTexto.
        val arbitro = Arbitro("7", "Lucía", "", mutableListOf(
            valoracion("10") { idValor = "1002" },
            valoracion("12") { valorNumerico = "7" },
            valoracion("15") { valorTexto = "Buen partido" }))
        // Categories and parameters are given mixed, already in display order.
        val resumen = arbitro.mostrarResumen(listOf(
            Categoria("1", "técnica arbitral"), lista, opcional, slider, Categoria("4", "observaciones"), texto))
        // Headings are capitalised, idValor 1002 shows as its label, the numeric value gets "
        // pts.", and each rated row ends in a space and a newline. The unrated 11 adds only its
        // name and arrow, so it shares a line with 12.
        assertEquals("Técnica arbitral\n" +
            "Criterio técnico -> Bien \n" +
            "Ley de la ventaja -> Sanciones progresivas -> 7 pts. \n" +
            "Observaciones\n" +
            "Comentarios -> Buen partido \n", resumen)
    }
}
