/*
 * Builds the help panel for pending matches. The constructor inflates help_pendientes as a single
 * child, looks up its title, description and image views, fills the texts from string resources
 * and has Glide load drawable ayuda2 into the image; the layout override then stretches that child
 * over the whole panel.
 */
package com.velvenex.misquadinformadores.modules.customviews

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.velvenex.misquadinformadores.R
import com.velvenex.misquadinformadores.model.GlideApp

class HelpPendientes(context: Context) : RelativeLayout(context) {
    lateinit var container : RelativeLayout
    lateinit var titulo : TextView
    lateinit var descripcion : TextView

    init {
        // With a null root, the inflated layout's own root layout parameters are not applied, so
        // the child's size comes from onLayout below.
        addView(View.inflate(context, R.layout.help_pendientes, null))

        container = findViewById(R.id.help_panel_container)
        titulo = findViewById(R.id.txtTitulo)
        descripcion = findViewById(R.id.txtDesc)


        titulo.text = context.resources.getString(R.string.partidos_pendientes)
        descripcion.text = context.resources.getString(R.string.desc_help_pendiente)

        GlideApp.with(context).load(R.drawable.ayuda2).into(findViewById<ImageView>(R.id.imgGif))

    }

    /**
     * Every child fills this view, in its own coordinates, instead of RelativeLayout's rule-based
     * placement.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        for (index in 0 until childCount) {
            val child = getChildAt(index)
            child.layout(0, 0, right - left, bottom - top)
        }
    }
}
