package com.velvenex.misquadinformadores

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.velvenex.misquadinformadores.model.ConstantHelper
import com.velvenex.misquadinformadores.model.RestHelper
import com.velvenex.misquadinformadores.modules.fragment.PendientesFragment
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.fail
import org.junit.Before
import org.junit.BeforeClass
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import standin.StandInServer
import java.net.InetAddress
import java.net.ServerSocket
import java.nio.file.Paths
import java.time.Duration

/**
 * Starts the stand-in server of stubs/server as the JVM's HTTP proxy, then the app through its
 * manifest (Aplicacion, then MainActivity) as Android would.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {

    companion object {
        const val USER = "informador@federacion.example"
        const val PASS = "arbitro2026"
        lateinit var server: StandInServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            server = StandInServer.start(Paths.get(System.getProperty("standin.data", "../stubs/server/data.json")))
            server.useAsProxy()
        }

        @AfterClass
        @JvmStatic
        fun stopServer() {
            server.stop()
        }
    }

    lateinit var controller: ActivityController<MainActivity>
    val activity: MainActivity get() = controller.get()

    @Before
    fun freshProcess() {
        // Static state of a previous test's "process"
        RestHelper.resetInstance()
        ConstantHelper.RFEBM_BASE_URL = "https://balonmano.isquad.es/ws/"
    }

    /**
     * Ends the activity, as the end of its process would: singletons that keep it (DialogHelper's loading
     * dialog) then leave it alone in the next test instead of dismissing a dialog of a dead looper.
     */
    @After
    fun endActivity() {
        if (::controller.isInitialized) controller.pause().stop().destroy()
    }

    fun launch(intent: Intent? = null): MainActivity {
        controller = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        return activity
    }

    /** Runs the main looper (and its delayed tasks) until [done], while the server answers. */
    fun waitUntil(what: String = "condition", done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10000
        while (!done()) {
            if (System.currentTimeMillis() > end) fail("timeout waiting for $what")
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
    }

    fun settle(ms: Long = 1500) {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
    }

    fun currentFragment() = activity.supportFragmentManager.findFragmentById(R.id.contenedorFragment)

    fun shownDialogs(): List<Dialog> = ShadowDialog.getShownDialogs().filter { it.isShowing }

    /** Every visible text under [view]. */
    fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        view is TextView -> listOf(view.text.toString())
        else -> emptyList()
    }

    fun dialogWith(text: String): Dialog? = shownDialogs().firstOrNull { d ->
        texts(d.window!!.decorView).any { it.contains(text) }
    }

    /** Login screen: waits for the federations, types the credentials and taps Entrar. */
    fun login(user: String = USER, pass: String = PASS) {
        waitUntil("federations") { activity.findViewById<android.widget.Spinner>(R.id.spiDeporte)?.adapter != null }
        settle(300)
        activity.findViewById<EditText>(R.id.editUsuario).setText(user)
        activity.findViewById<EditText>(R.id.editPassword).setText(pass)
        activity.findViewById<View>(R.id.btnEntrar).performClick()
    }

    fun str(id: Int): String = RuntimeEnvironment.getApplication().getString(id)

    /** The file where MainActivity and LoginFragment keep the session. */
    fun prefs() = RuntimeEnvironment.getApplication().getSharedPreferences(str(R.string.app_name), 0)

    /** A session remembered by an earlier start (any token); the app then calls the default federation URL. */
    fun remember(token: String = "caducado") {
        prefs().edit().putBoolean("Remember", true).putLong("Id", 12).putString("Token", token).commit()
    }

    fun pickFederation() {
        ConstantHelper.RFEBM_BASE_URL =
            server.data().getAsJsonArray("federaciones")[0].asJsonObject["url_conexion"].asString
    }

    /** Points the proxy at a closed port until server.useAsProxy() (call it in a finally). */
    fun serverDown() {
        val closed = ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { it.localPort }
        System.setProperty("http.proxyPort", closed.toString())
        System.setProperty("https.proxyPort", closed.toString())
    }

    /** Answers the "remember the session?" dialog that follows a right login, then waits for Pending matches. */
    fun answerRemember(yes: Boolean) {
        waitUntil("remember dialog") { dialogWith(str(R.string.title_aler_session)) != null }
        (dialogWith(str(R.string.title_aler_session)) as AlertDialog)
            .getButton(if (yes) DialogInterface.BUTTON_POSITIVE else DialogInterface.BUTTON_NEGATIVE).performClick()
        waitUntil("pending matches") { currentFragment() is PendientesFragment }
    }
}
