package com.velvenex.misquadinformadores.model.interfaces;

/*
   Interfaz para el update de los estados de la aplicación de arbitros
 */

public interface ArbitrosRFEBMEstado {

    /**
     * Success still carries a boolean result; errors go to estadoKO.
     */
    void estadoOK(boolean ok);

    void estadoKO(String errorServicioString);
}
