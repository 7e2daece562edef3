/*
 * Callback for a parameter request: parameterOK receives the nested
 * RestParametros.ParameterResponse type, parameterKO an error string.
 */
package com.velvenex.misquadinformadores.model.interfaces;

import com.velvenex.misquadinformadores.model.pojos.RestParametros;

public interface ArbitrosRFEBMParameter {
    void parameterOK(RestParametros.ParameterResponse parameterResponse);

    void parameterKO(String errorServicioString);
}
