/*
 * Callback that delivers a list of strings through licenciasOK, or an error string through
 * licenciasKO.
 */
package com.velvenex.misquadinformadores.model.interfaces;

import java.util.List;

public interface ArbitrosRFEBMLicencias {
    void licenciasOK(List<String> body);

    void licenciasKO(String errorServicioString);
}
