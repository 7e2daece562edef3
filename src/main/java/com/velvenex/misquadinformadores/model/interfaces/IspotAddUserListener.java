package com.velvenex.misquadinformadores.model.interfaces;

//Interfaz para crear usuarios en Ispot
public interface IspotAddUserListener {

    /**
     * On success the response message is passed back as text.
     */
    void addUserOK(String mensajeRespuesta);

    void addUserKO(String errorServicioString);
}
