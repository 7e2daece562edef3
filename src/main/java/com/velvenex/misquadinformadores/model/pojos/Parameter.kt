/*
 * Holds one parameter's id, concepto, opcional, min/max bounds, idSuperficie and step.
 */
package com.velvenex.misquadinformadores.model.pojos

class Parameter(var id: Long, var concepto: String) {

    var opcional = 0
    var max: Long = 0
    var min: Long = 0
    var idSuperficie: Long = 0
    var step = 0.0
}
