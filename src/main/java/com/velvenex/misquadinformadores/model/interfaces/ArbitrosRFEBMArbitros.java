/*
 * Callback for a request that yields DatosInformeResponse: arbitrosOK receives the body,
 * arbitrosKO an error string.
 */
package com.velvenex.misquadinformadores.model.interfaces;

import com.velvenex.misquadinformadores.model.pojos.DatosInformeResponse;

public interface ArbitrosRFEBMArbitros {
    void arbitrosOK(DatosInformeResponse body);

    void arbitrosKO(String errorServicioString);
}
