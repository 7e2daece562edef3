/*
 * Sets up process-wide services when the app starts. Firebase is initialised, every inflated view
 * gets a default font through a ViewPump interceptor, and dialogs get a shared icon and stroke
 * colour. The file also adds a word-capitalising String extension and a Context shortcut to one
 * private preferences file.
 */
package com.velvenex.misquadinformadores

import android.content.Context
import android.content.SharedPreferences

import androidx.multidex.MultiDexApplication

import com.google.firebase.FirebaseApp
import com.velvenex.tooolsdialog.DialogHelper

import io.github.inflationx.calligraphy3.CalligraphyConfig
import io.github.inflationx.calligraphy3.CalligraphyInterceptor
import io.github.inflationx.viewpump.ViewPump

class Aplicacion : MultiDexApplication(){

    /**
     * Set in onCreate, so instance is null until the platform has created this object.
     */
    private var app: Aplicacion? = null

    val instance: Aplicacion?
        get() {
            return app
        }

    override fun onCreate() {
        super.onCreate()
        app = this
        FirebaseApp.initializeApp(this)
        //Configuración Calligraphy
        ViewPump.init(ViewPump.builder()
                .addInterceptor(CalligraphyInterceptor(
                        CalligraphyConfig.Builder()
                                .setDefaultFontPath("fonts/SanFranRegular.otf")
                                .setFontAttrId(R.attr.fontPath)
                                .build()))
                .build())
        //Configuración Dialogos
        DialogHelper.getInstance().initDefaultValues(R.drawable.ic_dialog, R.color.stroke_color)
    }

}

/**
 * Pone en mayúscula la primera letra de cada palabra. Las palabras con "." o "'"
 * conservan el resto de sus letras; las demás se pasan antes a minúsculas.
 */
fun String.capitalizeEachWord(): String = split(' ').joinToString(" ") {
    // Words are split only on single spaces, so "pedro j. GARCÍA" becomes "Pedro J. García". "j."
    // keeps its case because it has a dot, and the others are lowercased first.
    if (!it.contains(".") && !it.contains("'")) {
        it.toLowerCase().capitalize()
    } else {
        it.capitalize()
    }
}

/**
 * Uses the file named after the package name, which is not the same file that MainActivity reads
 * for "Remember".
 */
val Context.prefs: SharedPreferences
    get() = getSharedPreferences(packageName, Context.MODE_PRIVATE)
