/*
 * Login screen failures: a malformed email, a wrong password, and a federations request that fails
 * and is retried from its dialog.
 */
package com.velvenex.misquadinformadores

import android.app.AlertDialog
import android.content.DialogInterface
import android.widget.Spinner
import org.junit.Test

/** LoginFragment's checks and failures. */
class LoginFragmentTest : AppTest() {

    @Test
    fun invalidEmailAsksForEmailAndPassword() {
        launch()
        // An address with no domain suffix is refused with the usuario_password message.
        login(user = "informador@federacion")
        waitUntil("dialog") { dialogWith(str(R.string.usuario_password)) != null }
    }

    @Test
    fun wrongPasswordShowsLoginError() {
        launch()
        login(pass = "otra")
        waitUntil("dialog") { dialogWith(str(R.string.login_conexion)) != null }
    }

    @Test
    fun federationsFailureOffersRetry() {
        // The proxy points at a closed port before launch, so the first federations request fails.
        serverDown()
        try {
            launch()
            waitUntil("retry dialog") { dialogWith(str(R.string.rrhh_conexion)) != null }
        } finally {
            // The proxy is restored before retrying, and also if the wait times out.
            server.useAsProxy()
        }
        (dialogWith(str(R.string.rrhh_conexion)) as AlertDialog)
            .getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        // The dialog's negative button is the retry, which then loads the spinner.
        waitUntil("federations") { activity.findViewById<Spinner>(R.id.spiDeporte).adapter != null }
    }
}
