/*
 * Holds shared constants (preference and intent keys, web-service operation names, fragment tags
 * with their matching numeric ids, sport type codes) and stateless helpers for formatting Spanish
 * dates and relative times, stripping HTML, capitalizing words, validating emails, reading screen
 * size and converting between "H:MM" text and minutes. Everything lives in the companion object,
 * so callers use it without creating an instance. The helpers keep no state between calls, and
 * only RFEBM_BASE_URL can be reassigned at runtime. timeToDouble and timeToString are inverses
 * over a total-minutes Double.
 */
package com.velvenex.misquadinformadores.model

import android.app.Activity
import android.content.Context
import android.graphics.Point
import android.os.Build
import android.text.Html
import android.util.DisplayMetrics
import android.util.TypedValue
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.regex.Pattern

class ConstantHelper {

    companion object {

        //FIREBASE TOKEN
        const val TOKEN_FIREBASE = "tokenFirebase"

        const val ISPOT_BASE_URL = "http://www.ispot.es/ws/"

        const val ISPOT_ID = "46"


        const val ISPOT_SYSTEM = "android"


        const val PARAM_ISPOT = "registroIspot"

        const val PARAM_NOTI_URL = "url"

        /**
         * Each string tag pairs with the integer id of the same screen declared below, in the same
         * order.
         */
        const val FRAGMENT_LOGIN_STR = "login"
        const val FRAGMENT_PENDIENTES_STR = "pendientes"
        const val FRAGMENT_ISQUAD_STR = "isquad"
        const val FRAGMENT_VALORACION_STR = "partido"
        const val FRAGMENT_MENU_STR = "menu"
        const val FRAGMENT_STADIUM_STR = "stadiums"

        const val FRAGMENT_LOGIN = 1
        const val FRAGMENT_PENDIENTES = 2
        const val FRAGMENT_ISQUAD = 3
        const val FRAGMENT_VALORACION = 4
        const val FRAGMENT_MENU = 5
        const val FRAGMENT_STADIUM = 6





        const val ID_APLICACION_PISTA = "1"


        const val SERVICIO_INICIAL = "getInitialData"
        const val SERVICIO_ARBITROS = "getArbitrosByMatch"
        const val SERVICIO_SEND_VALORACION = "setValoracionInformador"
        const val SERVICIO_SEND_ARBITRO = "setValoracionArbitro"

        const val SERVICIO_PENDIENTES = "partidosInformador"
        const val SERVICIO_PENDIENTES_PLAYA = "partidosInformadorPlaya"
        const val SERVICIO_LOGIN = "loginInformadores"
        const val SERVICIO_PARAMETROS = "paramInformador"
        const val SERVICIO_INFORME_PARTIDO = "informeArbitrosPartidoInformadores"

        /**
         * BM
         */
        var RFEBM_BASE_URL = "https://balonmano.isquad.es/ws/"


        const val TIPO_DEP_BALONMANO = 0
        const val TIPO_DEP_RUGBY = 1


        fun getFecha(fechaBase: Date): String {
            // Weekday and month names come out in Spanish and are then uppercased with the
            // device's default locale.
            return SimpleDateFormat("EEEE, d MMMM yyyy, HH.mm", Locale("es", "ES")).format(fechaBase).toUpperCase()
        }

        fun formatText(nombre: String?): String {
            // Null or empty input returns "" without calling Html.
            if (nombre == null || nombre == "")
                return ""
            // From API 24 the mode flag is required, and older versions only have the
            // single-argument overload.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                return Html.fromHtml(nombre, Html.FROM_HTML_MODE_LEGACY).toString()
            } else {
                return Html.fromHtml(nombre).toString()
            }
        }

        fun capitalize(texto: String?): String {
            val buffer = StringBuffer()
            if (texto != null) {

                // Splitting on a single space leaves empty tokens between repeated spaces;
                // trailing ones are dropped here and inner ones are skipped by the length checks
                // below.
                val palabras = texto.split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

                for (x in palabras) {
                    if (x.length > 1)
                        // Each word gets a trailing space, so "jUAN pérez" becomes "Juan Pérez "
                        // and any non-empty result ends with a space.
                        buffer.append(x.substring(0, 1).toUpperCase() + x.substring(1, x.length).toLowerCase() + " ")
                    else if (x.length > 0)
                        // Single-character words are appended unchanged, not uppercased.
                        buffer.append(x + " ")
                }
            }
            return buffer.toString()
        }


        val EMAIL_ADDRESS_PATTERN = Pattern.compile(
                ("[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}"
                        + "\\@"
                        + "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}"
                        + "(" + "\\." + "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25}"
                        + ")+")
        )

        /**
         * Returns 0 when the activity is null.
         */
        fun getScreenWidth(act: Activity?): Int {
            var width = 0
            if (act != null) {
                val windowManager = act.windowManager
                val display = windowManager.defaultDisplay
                val currentapiVersion = Build.VERSION.SDK_INT
                // Above API 16, getRealSize includes system bars. API 14–16 uses getSize, which
                // excludes them, and older versions use DisplayMetrics.
                if (currentapiVersion > Build.VERSION_CODES.JELLY_BEAN) {
                    val size = Point()
                    display.getRealSize(size)
                    width = size.x
                } else if (currentapiVersion > Build.VERSION_CODES.HONEYCOMB_MR1) {
                    val size = Point()
                    display.getSize(size)
                    width = size.x
                } else {
                    val metrics = DisplayMetrics()
                    display.getMetrics(metrics)
                    width = metrics.widthPixels
                }

            }
            return width
        }

        /**
         * Same version branching as getScreenWidth, reading the vertical size.
         */
        fun getScreenHeight(act: Activity?): Int {
            var height = 0
            if (act != null) {
                val windowManager = act.windowManager
                val display = windowManager.defaultDisplay
                val currentapiVersion = Build.VERSION.SDK_INT
                if (currentapiVersion > Build.VERSION_CODES.JELLY_BEAN) {
                    val size = Point()
                    display.getRealSize(size)
                    height = size.y
                } else if (currentapiVersion > Build.VERSION_CODES.HONEYCOMB_MR1) {
                    val size = Point()
                    display.getSize(size)
                    height = size.y
                } else {
                    val metrics = DisplayMetrics()
                    display.getMetrics(metrics)
                    height = metrics.heightPixels
                }

            }
            return height
        }

        fun getRelationTime(time: Long): String {
            // A positive diff means the time is in the future.
            val diff = time - Date().time
            var dias: String
            val segundosEnMilisegundos: Long = 1000
            val minutosEnMilisegundos = segundosEnMilisegundos * 60
            val horasEnMilisegundos = minutosEnMilisegundos * 60
            val diasEnMilisegundos = horasEnMilisegundos * 24
            val absDiff = Math.abs(diff)
            // Each unit is truncated by integer division: 90 minutes ahead gives 5,400,000 ms,
            // which exceeds the one-hour bound, so 5,400,000 / 3,600,000 = 1 yields "01 horas" and
            // finally "Quedan 01 horas".
            if (absDiff <= 60 * segundosEnMilisegundos) {
                dias = String.format(Locale("ES_es"), "%2d segundo", absDiff / segundosEnMilisegundos)
            } else if (absDiff <= 60 * minutosEnMilisegundos) {
                dias = String.format(Locale("ES_es"), "%02d minutos", absDiff / minutosEnMilisegundos)
            } else if (absDiff <= 24 * horasEnMilisegundos) {
                dias = String.format(Locale("ES_es"), "%02d horas", absDiff / horasEnMilisegundos)
            } else if (absDiff <= 7 * diasEnMilisegundos) {
                dias = String.format(Locale("ES_es"), "%2d dias", absDiff / diasEnMilisegundos)
            } else if (absDiff > 52 * 7 * diasEnMilisegundos) {
                // Years are returned without the past/future prefix
                dias = String.format(Locale("ES_es"), "%2d años", absDiff / diasEnMilisegundos / 365)
                return dias
            } else {
                // Reached for more than 7 days and up to 52 weeks, such as 20 days giving " 2
                // semanas".
                dias = String
                        .format(Locale("ES_es"), "%2d semanas", absDiff / diasEnMilisegundos / 7)
            }
            if (diff < 0) {
                // "%2d" pads a single day to " 1", so a gap of more than 24 but under 48 hours
                // becomes "Ayer" or "Mañana" instead of a prefixed count.
                dias = if (dias == " 1 dias") "Ayer" else "Hace $dias"
            } else {
                dias = if (dias == " 1 dias") "Mañana" else "Quedan $dias"
            }
            return dias
        }

        fun convertDpToPixels(dp: Float, context: Context): Int {
            val resources = context.resources
            val metrics = resources.displayMetrics
            // The float result is truncated, so 10dp at density 2.75 gives 27.5, returned as 27.
            return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics).toInt()
        }

        fun checkEmail(email: String): Boolean {
            return EMAIL_ADDRESS_PATTERN.matcher(email).matches()
        }

        fun fechaFormat(fechaIni: String): String {

            // Expects input like "yyyy-MM-dd HH:mm:ss" and rewrites it as "dd/MM/yyyy HH:mm". Any
            // parse failure returns "".
            val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale("Es_es"))
            val sdfOut = SimpleDateFormat("dd/MM/yyyy HH:mm", Locale("Es_es"))
            try {
                return sdfOut.format(sdf.parse(fechaIni))
            } catch (e: Exception) {
                return ""

            }

        }


        fun timeToDouble(time: String): Double? {
            try {
                val partes = time.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                // "1:30" gives 1 × 60 + 30 = 90.0 minutes. Input without a colon or with
                // non-numeric parts throws, and the method then returns null.
                return partes[0].toDouble() * 60 + partes[1].toDouble()
            } catch (e: Exception) {
            }

            return null
        }

        fun timeToString(time: Double?): String {
            var timeout = ""
            try {
                // 90.0 gives "01" and "30", producing "01:30". A null time throws at "!!" and
                // leaves the result as "".
                val horas = String.format(Locale("ES_es"), "%02d", (time!! / 60).toInt())
                val minutos = String.format(Locale("ES_es"), "%02d", (time % 60).toInt())
                timeout = "$horas:$minutos"
            } catch (e: Exception) {
            }

            return timeout
        }
    }
}
