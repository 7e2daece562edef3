package com.velvenex.misquadinformadores.model.pojos

import com.velvenex.misquadinformadores.model.rest.RestBaseObject

/**
 * Clase encargada de tratar los datos que recibimos del servidor REST relativos a la petición de estadios
 */
class StadiumsResponse : RestBaseObject() {
    /**
     * Starts as an empty mutable list, so it is never null.
     */
    val data = mutableListOf<Stadium>()
}
