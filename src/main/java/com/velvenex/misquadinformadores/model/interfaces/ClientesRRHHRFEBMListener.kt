/*
 * Callback pair reporting either a fetched ClienteRRHH list or an error message.
 */
package com.velvenex.misquadinformadores.model.interfaces

import com.velvenex.misquadinformadores.model.pojos.ClienteRRHH

interface ClientesRRHHRFEBMListener {
    fun clientesRRHHOK(rrhhList: List<ClienteRRHH>)
    fun clientesRRHHKO(error: String)
}
