/*
 * Tests how DatosInformeResponse flattens categories and parameters into listaCategoriaParametros.
 */
package com.velvenex.misquadinformadores

import com.velvenex.misquadinformadores.model.pojos.Categoria
import com.velvenex.misquadinformadores.model.pojos.DatosInformeResponse
import com.velvenex.misquadinformadores.model.pojos.Parametro
import org.junit.Assert.assertEquals
import org.junit.Test

/** The report's rows: categories and parameters flattened. */
class DatosInformeResponseTest {

    @Test
    fun categoriesDepthFirstIndentedAndOnce() {
        // Categoria's third argument is a parent id: category 2 is listed last but is a child of
        // 1.
        val informe = DatosInformeResponse(
            parametros = mutableListOf(Parametro("10", "a", "1", "1"), Parametro("11", "b", "1", "2"),
                Parametro("13", "c", "2", "3")),
            categorias = mutableListOf(Categoria("1", "Técnica"), Categoria("3", "Física"), Categoria("2", "Reglamento", "1")))
        val filas = informe.listaCategoriaParametros.map {
            when (it) {
                is Categoria -> "C${it.id}@${it.marginLeft}"
                is Parametro -> "P${it.idParametro}@${it.marginLeft}"
                else -> "?"
            }
        }
        // Order is depth first, with each category followed by its parameters and then its
        // children. The margin is 8 at the top level and 16 for the child, and category 2 appears
        // once.
        assertEquals(listOf("C1@8", "P10@8", "C2@16", "P11@16", "C3@8", "P13@8"), filas)
    }
}
