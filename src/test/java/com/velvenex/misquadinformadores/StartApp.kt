package com.velvenex.misquadinformadores

import android.content.Context
import android.content.Intent
import android.widget.Spinner
import org.junit.Test

/**
 * The README's start command (not part of the test run): starts the stand-in services and the app,
 * lets it settle and prints the texts that the first screen shows.
 * Options: -Dremember=true (the "Remember" preference), -Durl=TEXT (the notification's "url" extra).
 */
class StartApp : AppTest() {

    @Test
    fun start() {
        val app: Context = org.robolectric.RuntimeEnvironment.getApplication()
        if (System.getProperty("remember") == "true") {
            app.getSharedPreferences(app.getString(R.string.app_name), 0).edit().putBoolean("Remember", true).commit()
        }
        val intent = System.getProperty("url")?.let {
            Intent(app, MainActivity::class.java).putExtra("url", it)
        }
        launch(intent)
        settle(3000)
        println("=== Pantalla: " + currentFragment()?.javaClass?.simpleName)
        texts(activity.window.decorView).filter { it.isNotBlank() }.forEach { println(it) }
        activity.findViewById<Spinner>(R.id.spiDeporte)?.adapter?.let { adapter ->
            println("=== Federaciones:")
            (0 until adapter.count).forEach { println("  " + adapter.getItem(it)) }
        }
        shownDialogs().forEach { dialog ->
            println("=== Diálogo:")
            texts(dialog.window!!.decorView).filter { it.isNotBlank() }.forEach { println("  $it") }
        }
    }
}
