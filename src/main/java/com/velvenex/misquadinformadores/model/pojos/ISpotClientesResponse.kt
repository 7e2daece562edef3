/*
 * Carries a status and a client list; isOK is true only when status is exactly "OK".
 */
package com.velvenex.misquadinformadores.model.pojos

class ISpotClientesResponse {
    var status: String = ""
    var clientes: MutableList<ClienteRRHH> = mutableListOf()

    fun isOK() = this.status.equals("OK")
}
