/*
 * Wraps a list of DirectAd objects held in imagenes, which getDirectAds returns as it stands.
 */
package com.velvenex.misquadinformadores.model.Ispot;

import java.util.List;

public class DirectAdsResponse {

    List<DirectAd> imagenes;

    public List<DirectAd> getDirectAds() {
        return imagenes;
    }
}
