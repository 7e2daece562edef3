/*
 * Callback that reports success with no payload through enviarOK, or an error string through
 * enviarKO.
 */
package com.velvenex.misquadinformadores.model.interfaces;

public interface ArbitrosRFEBMenviarActaListener {
    void enviarOK();

    void enviarKO(String errorServicioString);
}
