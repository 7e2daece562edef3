/*
 * Holds parameter lists received from the REST server, each of which may be null. Helpers convert
 * between one-based positions and ids for the tipo and influencia lists, and return null when the
 * list is null.
 */
package com.velvenex.misquadinformadores.model.pojos

import com.velvenex.misquadinformadores.model.rest.RestBaseObject

/**
 * Clase encargada de tratar la información que recibimos de parámetros
 */
class RestParametros: RestBaseObject() {
    var response: ParameterResponse? = null

    inner class ParameterResponse {
        val param_tipo: List<Parameter>? = null
        val param_influencia: List<Parameter>? = null
        val param_pista: List<Parameter>? = null
        val param_playa: List<Parameter>? = null
        var token = ""

        /**
         * Position is one-based, so position 1 reads index 0; a position outside 1..size throws
         * instead of returning null.
         */
        fun findIdTipoByPosition(position: Int) = param_tipo?.get (position - 1)?.id

        fun findIdInfluenciaByPosition(position: Int) = param_influencia?.get (position - 1)?.id

        fun findPositionTipoById(id: Long): Int? {
            if (param_tipo === null)
                return null

            // Scanning from the end means that a repeated id returns its last index, which is
            // zero-based.
            for (i in param_tipo.size - 1 downTo 0)
                if (param_tipo[i].id == id)
                    return i
            return null
        }

        fun findPositionInfluenciaById(id: Long): Int? {
            if (param_influencia === null)
                return null

            for (i in param_influencia.size - 1 downTo 0)
                if (param_influencia[i].id == id)
                    return i
            return null
        }
    }
}
