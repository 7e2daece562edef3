package com.velvenex.misquadinformadores.model.pojos

import java.util.ArrayList

/**
 * Clase encargada de tratar los datos de un estadio
 *
 * Campos que se tratan:
 *
 * 1 - Id del campo de juego
 * 2 - Nombre del campo de juego
 * 3 - Dirección del estadio
 * 4 - Código postal del campo de juego
 * 5 - Url informativa del campo de juego
 * 6 - Ciudad del campo de juego
 * 7 - Id de la superficie del campo
 */

class Stadium {
    /**
     * Setters are private, so these fields are read-only outside this class. The id defaults to 0,
     * and the others default to null.
     */
    var id_campo: Long = 0                                                                  // Id del campo de juego
        private set
    var nombre_campo: String? = null                                                         // Nombre tocha
        private set
    var direccion: String? = null                                                           // Dirección
        private set
    var stadium_postal_code: String? = null                                                  // Código postal
        private set
    var url_campo: String? = null                                                            // Url
        private set
    var stadium_city: String? = null                                                            // Ciudad
        private set
    var id_superficie: String? = null                                                        // Id de la superficie
        private set

    /**
     * Starts as an empty mutable list. It is not one of the seven listed fields.
     */
    val partidos: MutableList<Match> = ArrayList()
}
