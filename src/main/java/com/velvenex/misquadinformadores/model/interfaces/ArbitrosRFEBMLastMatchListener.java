/*
 * Callback for a last-match request: lastMatchOK receives a MatchResponse, lastMatchKO an error
 * string.
 */
package com.velvenex.misquadinformadores.model.interfaces;

import com.velvenex.misquadinformadores.model.pojos.MatchResponse;

public interface ArbitrosRFEBMLastMatchListener {
    void lastMatchOK(MatchResponse matchResponse);

    void lastMatchKO(String errorServicioString);
}
