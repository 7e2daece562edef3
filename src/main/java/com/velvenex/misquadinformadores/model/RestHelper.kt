package com.velvenex.misquadinformadores.model

import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.velvenex.misquadinformadores.model.Ispot.ISpotAPIEndpointInterface
import com.velvenex.misquadinformadores.model.interfaces.ArbitrosRFEBMAPIEndPointInterface
import com.velvenex.misquadinformadores.model.interfaces.ArbitrosRFEBMArbitros
import com.velvenex.misquadinformadores.model.interfaces.ArbitrosRFEBMLastMatchListener
import com.velvenex.misquadinformadores.model.interfaces.ArbitrosRFEBMLoginListener
import com.velvenex.misquadinformadores.model.interfaces.ArbitrosRFEBMSendArbitro
import com.velvenex.misquadinformadores.model.interfaces.ArbitrosRFEBMStadiums
import com.velvenex.misquadinformadores.model.interfaces.ClientesRRHHRFEBMListener
import com.velvenex.misquadinformadores.model.interfaces.IspotAddUserListener
import com.velvenex.misquadinformadores.model.pojos.Arbitro
import com.velvenex.misquadinformadores.model.pojos.Match
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.Executor

/**
 * Conexión con los servicios web de la federación (RFEBM_BASE_URL) y de ISpot. Las respuestas
 * llegan en el hilo principal a los listeners de model/interfaces; un KO lleva el código de error
 * del servicio como texto ("20" es sesión caducada).
 */
class RestHelper private constructor() {

    // Retrofit answers on the main thread by itself only on Dalvik; this keeps that under any VM.
    private val mainThread = Executor { Handler(Looper.getMainLooper()).post(it) }
    private val gson: Gson = GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create()
    private val rfebm = service(ConstantHelper.RFEBM_BASE_URL, ArbitrosRFEBMAPIEndPointInterface::class.java)
    private val ispot = service(ConstantHelper.ISPOT_BASE_URL, ISpotAPIEndpointInterface::class.java)

    private var selected: Match? = null
    val matchSelected: Match?
        get() = selected

    private var callLastMatches: Call<*>? = null
    private var callStadiums: Call<*>? = null
    private var callInforme: Call<*>? = null
    private var callSendValoracion: Call<*>? = null

    fun setMatchSelected(match: Match) {
        selected = match
    }

    fun clientesRRHH(listener: ClientesRRHHRFEBMListener) {
        ispot.clientesRRHH("").send({
            if (it.isOK()) listener.clientesRRHHOK(it.clientes) else listener.clientesRRHHKO(it.status)
        }, { listener.clientesRRHHKO(it) })
    }

    /** intento: reintentos ya hechos; sin conexión se reintenta hasta MAX_INTENTOS veces. */
    fun autenticate(listener: ArbitrosRFEBMLoginListener, usuario: String, password: String, intento: Int) {
        rfebm.autenticate(usuario, password).send({
            val login = it.response
            if (it.isOK() && login != null) {
                listener.loginOK(login.id, login.lastupdate, login.token, login.nombre, login.apellido1,
                    login.email, login.telefono, login.nacionalidad, login.foto)
            } else {
                listener.loginKO(it.error ?: "")
            }
        }, { listener.loginKO(it) }, retry(intento) { autenticate(listener, usuario, password, intento + 1) })
    }

    /** idUsuario no viaja: el servicio identifica al informador por el token. */
    fun getLastMatches(listener: ArbitrosRFEBMLastMatchListener, idUsuario: Long, token: String, intento: Int) {
        callLastMatches = rfebm.getLastMatches(token).send({
            val matches = it.response
            if (it.isOK() && matches != null) listener.lastMatchOK(matches) else listener.lastMatchKO(it.error ?: "")
        }, { listener.lastMatchKO(it) }, retry(intento) { getLastMatches(listener, idUsuario, token, intento + 1) })
    }

    fun stopGetLastMatches() {
        callLastMatches?.cancel()
    }

    fun getStadiums(listener: ArbitrosRFEBMStadiums, token: String) {
        callStadiums = rfebm.getStadiumsPlaya(token).send({
            if (it.isOK()) listener.stadiumsOK(it) else listener.stadiumsKO(it.error ?: "")
        }, { listener.stadiumsKO(it) })
    }

    fun stopGetStadiums() {
        callStadiums?.cancel()
    }

    fun getInformeArbitral(listener: ArbitrosRFEBMArbitros, idPartido: Long, token: String, idAplicacion: String) {
        callInforme = rfebm.datosInformes(token, idPartido, idAplicacion).send({
            if (it.isOK()) listener.arbitrosOK(it) else listener.arbitrosKO(it.error ?: "")
        }, { listener.arbitrosKO(it) })
    }

    fun stopGetInformeArbitral() {
        callInforme?.cancel()
    }

    /** Envía las valoraciones del árbitro, en JSON, en el campo arbitro. */
    fun sendValoracionArbitro(listener: ArbitrosRFEBMSendArbitro, idPartido: Long, token: String, arbitro: Arbitro) {
        callSendValoracion = rfebm.enviarInforme(token, idPartido, gson.toJson(arbitro)).send({
            if (it.isOK()) listener.sendArbitroOK(true) else listener.sendArbitroKO(it.error ?: "")
        }, { listener.sendArbitroKO(it) })
    }

    fun stopSendValoracionArbitro() {
        callSendValoracion?.cancel()
    }

    fun addUser(listener: IspotAddUserListener, token: String) {
        ispot.addUser(ConstantHelper.ISPOT_ID, ConstantHelper.ISPOT_SYSTEM, token)!!
            .send({ listener.addUserOK(it.string()) }, { listener.addUserKO(it) })
    }

    private fun <S> service(baseUrl: String, api: Class<S>): S = Retrofit.Builder().baseUrl(baseUrl)
        .callbackExecutor(mainThread).addConverterFactory(GsonConverterFactory.create(gson)).build().create(api)

    private fun retry(intento: Int, again: () -> Unit): (() -> Unit)? =
        if (intento < MAX_INTENTOS) again else null

    /**
     * Encola la llamada. Sin cuerpo (error HTTP) el KO lleva el código HTTP; sin conexión se
     * reintenta si hay reintento, si no el KO lleva el mensaje. Una llamada cancelada no avisa a
     * nadie, así que ningún callback llega a una pantalla que ya se ha ido.
     */
    private fun <T> Call<T>.send(ok: (T & Any) -> Unit, ko: (String) -> Unit, retry: (() -> Unit)? = null): Call<T> {
        enqueue(object : Callback<T> {
            override fun onResponse(call: Call<T>, response: Response<T>) {
                if (call.isCanceled) return
                val body = response.body()
                if (body != null) ok(body) else ko(response.code().toString())
            }

            override fun onFailure(call: Call<T>, t: Throwable) {
                if (call.isCanceled) return
                if (retry != null) retry() else ko(t.message ?: "")
            }
        })
        return this
    }

    companion object {
        private const val MAX_INTENTOS = 2
        private var helper: RestHelper? = null

        @JvmStatic
        fun getInstance(): RestHelper = helper ?: RestHelper().also { helper = it }

        @get:JvmName("instance")
        val instance: RestHelper
            get() = getInstance()

        /** La siguiente instancia usa el RFEBM_BASE_URL de ese momento. */
        @JvmStatic
        fun resetInstance() {
            helper = null
        }
    }
}
