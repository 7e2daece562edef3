package com.velvenex.misquadinformadores.model.pojos

/**
 * Clase encargada de tratar los parámetros
 */
data class Parametro(val idParametro: String,              // Identificador del parametro
                     val nombre: String,                   // Nombre del parámetro
                     val idTipo: String,                   // Tipo de valoración
                     val idCategoria: String,              // Identificador de la categoría de valoración
                     val maximoValores: Int? = null,       // Número máximo de valores
                     val valores: List<Valores>? = null,   // Valores
                     val idConfiguracion: String? = null,  // Identificador de la configuración de valoración
                     val minimo: String? = null,           // Valor mínimo
                     val maximo: String? = null,           // Valor máximo
                     val step: String? = null,             // Paso de la configuración
                     val opcional: String? = null): ObjectLista() {
    // Número de pasos entre el mínimo y el máximo
    fun getSeccion() = ((maximo!!.toDouble() - minimo!!.toDouble()) / step!!.toDouble()).toInt()
}
