package com.velvenex.misquadinformadores.model.pojos

/**
 * Clase encargada de tratar las valoraciones de los partidos
 */
class Valoracion {
    /**
     * All fields start null and hold values as text, numeric ones included.
     */
    var idConfiguracion: String? = null
    var idParametro: String? = null
    var valorNumerico: String? = null
    var valorTexto: String? = null
    var valorRango: String? = null
    var idValor: String? = null             // idValor Lista
}
