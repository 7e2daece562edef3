package com.velvenex.misquadinformadores.model.pojos

/**
 * Clase encargada de tratar los valores de los parámetros
 */
data class Valores(val nombreValor: String,     // Nombre del valor
                   val idConfiguracion: String) // Identificador de la configuración
