package com.velvenex.misquadinformadores.model.interfaces;

/*
    Interfaz para poder pasarme el item del que se le ha hecho click en el DiscretePicker
 */

public interface DiscreteOnClickListener {
    /**
     * Position is the index of the clicked item in the DiscretePicker.
     */
    void onClickDiscreteItem(int position);
}
