package com.velvenex.misquadinformadores.model.rest

/**
 * Lo que trae toda respuesta del servicio: status "OK" o "KO" y, cuando falla, el código de error
 * ("20" es sesión caducada).
 */
open class RestBaseObject {
    var status: String? = null
    var error: String? = null

    fun isOK() = status == "OK"
}
