/*
 * ObjectLista entry whose nombre mostrarResumen prints as a capitalized heading.
 */
package com.velvenex.misquadinformadores.model.pojos

data class Categoria(
        val id: String,
        val nombre: String,
        val idPadre: String? = null,
        val isPlayer: String? = "0"
) : ObjectLista()
