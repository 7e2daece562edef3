/*
 * Holds one entry's id, name, photo and its list of Valoracion. It can check those values against
 * a parameter list and render them as text, one line per value.
 */
package com.velvenex.misquadinformadores.model.pojos

data class Arbitro (
        val idArbitro: String,
        val nombreArbitro: String,
        val fotoArbitro: String,
        var valores: MutableList<Valoracion> = arrayListOf(),
        var isValorado: Boolean = false
) {
        // False when a required parameter (opcional other than "1") has no valoracion
        fun validarArbitro(parametros: List<Parametro>): Boolean {
                for (p in parametros)
                        // Empty parametros yields true; a required parameter with no match ends
                        // the loop at once.
                        if (valores.find { it.idParametro == p.idParametro } == null && p.opcional != "1")
                                return false
                return true
        }

        fun mostrarResumen(listaParametros: List<ObjectLista>): String {
                var aux = ""
                for (item in listaParametros) {
                        if (item is Categoria)
                                // Categories become capitalized heading lines; a parameter with no
                                // valoracion leaves "nombre -> " with no newline, so the next item
                                // continues on that line.
                                aux += item.nombre.capitalize() + "\n"
                        else if (item is Parametro) {
                                aux += item.nombre + " -> "
                                val valor = valores.find{ it.idParametro == item.idParametro }
                                if (valor != null) {
                                        // Every non-null field is appended, so a valoracion with
                                        // both text and number yields two lines.
                                        valor.valorTexto?.let { valorTexto -> aux += "$valorTexto \n"}
                                        valor.valorNumerico?.let { valorNumerico -> aux += "$valorNumerico pts. \n"}
                                        // Throws if item.valores is null or no entry has a
                                        // matching idConfiguracion.
                                        valor.idValor?.let {idValor ->
                                                aux += (item.valores!!.first { it.idConfiguracion == idValor }).nombreValor + " \n"
                                        }
                                }
                        }
                }
                return aux
        }
}
