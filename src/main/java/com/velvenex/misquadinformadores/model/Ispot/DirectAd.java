package com.velvenex.misquadinformadores.model.Ispot;

/**
 * Anuncio en directo de ISpot, elemento de la lista de DirectAdsResponse.
 */
public class DirectAd {
}
