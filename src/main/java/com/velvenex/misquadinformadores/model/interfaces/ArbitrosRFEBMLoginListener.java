package com.velvenex.misquadinformadores.model.interfaces;

import java.util.Date;

/*
   Interfaz para el login de la aplicación de arbitros
 */

public interface ArbitrosRFEBMLoginListener {

    /**
     * Arguments are positional, so swapping two String values still compiles.
     */
    void loginOK(Long id, Date lastupdate, String tokenup, String nombre, String apellido1,
                 String email, String telefono, String nacionalidad, String foto);

    void loginKO(String errorServicioString);
}
