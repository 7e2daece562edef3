package com.velvenex.misquadinformadores.model.Ispot;

/**
 * Clase para controlar los distintos tipos de anuncio que se controlan en directo.
 */
public enum DirectAdType {
    /**
     * Declaration order sets ordinal() and values() order, so reordering changes both.
     */
    CIRCULAR,           //Circular
    SLIDER,             //Banner Slider
    BANNER,             //Banner rectangular
    SPLASH_SQUARE,      //Splash cuadrado
    SPLASH_RECTANGULAR, //Splash rectangular
    FULLSCREEN          //Fullscreen
}
