package com.velvenex.misquadinformadores.model.interfaces;

/**
 * Interfaz para manejar los click de la botonera de acta RFEBM
 */
public interface BotoneraActaListener {
    /**
     * Each method matches one button: previous, validate and next.
     */
    void mostrarAnterior();

    void mostrarValidar();

    void mostrarSiguiente();
}
