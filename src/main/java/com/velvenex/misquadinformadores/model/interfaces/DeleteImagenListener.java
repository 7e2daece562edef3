package com.velvenex.misquadinformadores.model.interfaces;

/*
   Interfaz para poder eliminar una imagen de la preview de Imagenes
 */

public interface DeleteImagenListener {
    /**
     * Position is the index of the image in the preview.
     */
    void deleteImagen(int position);
}
