package com.velvenex.misquadinformadores.modules.fragment.valoracion

/**
 * Top-level constant, so any file in this package can use TAG.
 */
const val TAG = "InformesArbitralesFragment"
