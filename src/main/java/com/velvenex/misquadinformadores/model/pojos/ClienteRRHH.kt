/*
 * Gson-mapped entry; tipo_equipacion and url_conexion JSON keys fill camelCase properties, absent
 * keys stay null.
 */
package com.velvenex.misquadinformadores.model.pojos

import com.google.gson.annotations.SerializedName

class ClienteRRHH {
    var nombre: String? = null

    @SerializedName("tipo_equipacion")
    var tipoEquipacion: Int? = null

    @SerializedName("url_conexion")
    var urlConexion: String? = null

    /**
     * Returns the text "null" when nombre is unset.
     */
    override fun toString(): String {
        return nombre.toString()
    }
}
