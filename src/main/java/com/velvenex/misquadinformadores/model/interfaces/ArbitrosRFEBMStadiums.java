package com.velvenex.misquadinformadores.model.interfaces;

import com.velvenex.misquadinformadores.model.pojos.StadiumsResponse;

/**
 * Uses the same StadiumsResponse type that getStadiumsPlaya returns for beach matches.
 */
public interface ArbitrosRFEBMStadiums {
    //Callback correcto de estadios
    void stadiumsOK(StadiumsResponse stadiumsResponse);

    //Callback incorrecto de estadios
    void stadiumsKO(String errorServicioString);
}
