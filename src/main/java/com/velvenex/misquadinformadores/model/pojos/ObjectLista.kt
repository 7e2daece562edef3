/*
 * Base for list entries whose left margin DatosInformeResponse sets by depth.
 */
package com.velvenex.misquadinformadores.model.pojos

open class ObjectLista {
    var marginLeft = 0
}
