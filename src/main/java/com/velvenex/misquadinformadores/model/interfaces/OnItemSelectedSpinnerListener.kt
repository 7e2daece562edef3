package com.velvenex.misquadinformadores.model.interfaces

import android.widget.AdapterView

/**
 * Listener de spinner en el que solo hace falta implementar onItemSelected.
 */
interface OnItemSelectedSpinnerListener : AdapterView.OnItemSelectedListener {
    override fun onNothingSelected(parent: AdapterView<*>?) {
    }
}
