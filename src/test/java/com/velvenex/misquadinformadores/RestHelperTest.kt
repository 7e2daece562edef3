/*
 * Calls methods on the RestHelper singleton with anonymous listeners that record each answer in a
 * list, then polls until something arrives and compares the recorded strings. note tags any answer
 * delivered off the main looper, so a call on the wrong thread shows up as a mismatch in the
 * asserted list. Every test runs after pickFederation from AppTest.
 */
package com.velvenex.misquadinformadores

import com.velvenex.misquadinformadores.model.RestHelper
import com.velvenex.misquadinformadores.model.interfaces.ArbitrosRFEBMLastMatchListener
import com.velvenex.misquadinformadores.model.interfaces.ArbitrosRFEBMLoginListener
import com.velvenex.misquadinformadores.model.interfaces.ArbitrosRFEBMStadiums
import com.velvenex.misquadinformadores.model.interfaces.IspotAddUserListener
import com.velvenex.misquadinformadores.model.pojos.MatchResponse
import com.velvenex.misquadinformadores.model.pojos.StadiumsResponse
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import java.util.Date

/** RestHelper's error paths, against the stand-in services; answers come on the main thread. */
class RestHelperTest : AppTest() {

    /**
     * Listeners may run on other threads while waitUntil reads the list, so a CopyOnWriteArrayList
     * keeps the reads and writes consistent.
     */
    private val answers = java.util.concurrent.CopyOnWriteArrayList<String>()

    /** Notes an answer, and whether it came on the main thread, as the screens need. */
    private fun note(answer: String?) {
        // The string template writes a null answer as the text null, so a null error string is
        // still recorded.
        answers += if (Looper.myLooper() == Looper.getMainLooper()) "$answer" else "$answer (off the main thread)"
    }

    @Before
    fun federation() = pickFederation()

    @Test
    fun koAnswerCarriesTheServiceCode() {
        // Logging in as USER with a wrong password must reach loginKO carrying the service's own
        // code 1.
        RestHelper.getInstance().autenticate(object : ArbitrosRFEBMLoginListener {
            override fun loginOK(id: Long?, lastupdate: Date?, tokenup: String?, nombre: String?, apellido1: String?,
                                 email: String?, telefono: String?, nacionalidad: String?, foto: String?) {
                note("OK")
            }
            override fun loginKO(errorServicioString: String) { note(errorServicioString) }
        }, USER, "otra", 0)
        waitUntil("answer") { answers.isNotEmpty() }
        assertEquals(listOf("1"), answers)
    }

    @Test
    fun httpErrorCarriesTheHttpCode() {
        // addUser with an empty argument is expected to fail at HTTP level, so the KO text is the
        // status 400.
        RestHelper.getInstance().addUser(object : IspotAddUserListener {
            override fun addUserOK(mensajeRespuesta: String) { note("OK") }
            override fun addUserKO(errorServicioString: String) { note(errorServicioString) }
        }, "")
        waitUntil("answer") { answers.isNotEmpty() }
        assertEquals(listOf("400"), answers)
    }

    @Test
    fun cancelledCallCallsNobody() {
        val rest = RestHelper.getInstance()
        // The last-matches call is cancelled right after it starts. Any answer from it, OK or KO,
        // would add a partidos entry and fail the final equality.
        rest.getLastMatches(object : ArbitrosRFEBMLastMatchListener {
            override fun lastMatchOK(matchResponse: MatchResponse?) { note("partidos OK") }
            override fun lastMatchKO(errorServicioString: String?) { note("partidos KO") }
        }, 12, "caducado", 0)
        rest.stopGetLastMatches()
        // A later call's answer, then a while longer, in which the cancelled one would have answered.
        rest.getStadiums(object : ArbitrosRFEBMStadiums {
            override fun stadiumsOK(stadiumsResponse: StadiumsResponse?) { note("estadios OK") }
            override fun stadiumsKO(errorServicioString: String?) { note("estadios $errorServicioString") }
        }, "caducado")
        waitUntil("stadiums") { answers.isNotEmpty() }
        // stadiumsKO with code 20 proves that the services answered. settle then leaves time in
        // which the cancelled call could still answer, and the list must keep only that one entry.
        settle(500)
        assertEquals(listOf("estadios 20"), answers)
    }
}
