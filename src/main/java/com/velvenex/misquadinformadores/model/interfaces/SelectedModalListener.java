/*
 * Single callback that reports a selection by its integer position, despite the method name
 * selectedString.
 */
package com.velvenex.misquadinformadores.model.interfaces;

public interface SelectedModalListener {

    void selectedString(int pos);
}
