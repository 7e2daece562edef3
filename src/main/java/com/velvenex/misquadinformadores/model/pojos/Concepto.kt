/*
 * Mutable holder pairing a Long idConcepto with a Double valorConcepto.
 */
package com.velvenex.misquadinformadores.model.pojos

class Concepto(
        var idConcepto: Long,
        var valorConcepto: Double
)
