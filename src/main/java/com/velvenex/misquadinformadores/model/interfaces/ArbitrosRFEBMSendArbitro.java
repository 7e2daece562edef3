/*
 * Callback for a send step: sendArbitroOK carries a boolean flag, sendArbitroKO an error string.
 */
package com.velvenex.misquadinformadores.model.interfaces;

public interface ArbitrosRFEBMSendArbitro {
    void sendArbitroOK(boolean b);

    void sendArbitroKO(String errorServicioString);
}
