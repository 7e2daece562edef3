/*
 * Holds the parametros, categorias and arbitros lists of a report and flattens categories into one
 * depth-first list. In that list each category is followed by its own parametros and then its
 * child categories, with each entry's marginLeft set by nesting depth.
 */
package com.velvenex.misquadinformadores.model.pojos

import com.velvenex.misquadinformadores.model.rest.RestBaseObject

data class DatosInformeResponse(
    var parametros: MutableList<Parametro> = ArrayList(),
    var categorias: MutableList<Categoria> = ArrayList(),
    var arbitros: MutableList<Arbitro> = ArrayList()
) : RestBaseObject() {

    /**
     * This is rebuilt on every read, and each top-level pass starts at margin 8. A category listed
     * before its parent is emitted at margin 8 and then skipped when the parent reaches it.
     */
    val listaCategoriaParametros: MutableList<ObjectLista> get() {
        var listResult = ArrayList<ObjectLista>()

        var listCategoriaCargada = ArrayList<String?>()

        this.categorias.forEach {
            cargarCategoriaRecursiva(listCategoriaCargada, listResult, it, 8)
        }

        return listResult
    }

    fun cargarCategoriaRecursiva(listCategoriaCargada: MutableList<String?>, listResult: MutableList<ObjectLista>, categoria: Categoria, margen: Int) {
        // The shared id list adds each category at most once, which also stops recursion from
        // looping on cyclic idPadre links.
        if (!listCategoriaCargada.contains(categoria.id)){
            categoria.marginLeft = margen
            listResult.add(categoria)
            listCategoriaCargada.add(categoria.id)

            this.parametros.filter { categoria.id.equals(it.idCategoria) }.forEach {
                it.marginLeft = margen
                listResult.add(it)
            }

            // Children indent 8 more than their parent, so root is 8, child 16 and grandchild 24.
            var newMargen = margen + 8
            this.categorias.filter { categoria.id.equals(it.idPadre) }.forEach {
                cargarCategoriaRecursiva(listCategoriaCargada, listResult, it, newMargen)
            }
        }
    }
}
