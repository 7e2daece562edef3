/*
 * Callback for an update result: updateOK reports success with no data, updateKO passes an error
 * string.
 */
package com.velvenex.misquadinformadores.model.interfaces;

public interface ArbitrosRFEBMActualizarListener {
    void updateKO(String errorServicioString);

    void updateOK();
}
