package com.velvenex.misquadinformadores.model.pojos

import java.util.Date

/**
 * Datos del informador que devuelve el login y que se pasan a loginOK.
 */
class Login {
    var id: Long? = null
    var lastupdate: Date? = null
    var token: String? = null
    var nombre: String? = null
    var apellido1: String? = null
    var email: String? = null
    var telefono: String? = null
    var nacionalidad: String? = null
    var foto: String? = null
}
