/*
 * Pins the helpers on ConstantHelper's companion with fixed inputs and exact outputs. These
 * include the spacing and number padding the helpers produce, such as a trailing space, a padded
 * count or a zero-padded hour.
 */
package com.velvenex.misquadinformadores.model

import com.velvenex.misquadinformadores.model.ConstantHelper.Companion as C
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class ConstantHelperTest {

    @Test
    fun checkEmailMatchesWholeAddressesOnly() {
        // A plus sign and a dot are accepted in the local part. A domain without a dot, or
        // trailing text, is rejected, so the check must cover the whole string.
        assertTrue(C.checkEmail("informa.dor+1@federacion.example"))
        assertFalse(C.checkEmail("informador@federacion"))
        assertFalse(C.checkEmail("informador@federacion.example x"))
    }

    @Test
    fun fechaFormatGivesDayFirstOrEmpty() {
        assertEquals("20/12/2026 18:05", C.fechaFormat("2026-12-20 18:05:00"))
        // Input not in yyyy-MM-dd HH:mm:ss form gives an empty string rather than throwing.
        assertEquals("", C.fechaFormat("20/12/2026"))
    }

    @Test
    fun fechaHasSpanishDayAndMonthNames() {
        // Month 11 in GregorianCalendar is December. The expected text is upper-case Spanish, with
        // a dot between hour and minute.
        assertEquals("JUEVES, 17 DICIEMBRE 2026, 20.45", C.getFecha(java.util.GregorianCalendar(2026, 11, 17, 20, 45).time))
    }

    @Test
    fun capitalizeEachWordWithTrailingSpace() {
        // Each word is capitalised, the double space is collapsed, and a space is kept after the
        // last word.
        assertEquals("Real Madrid y Club ", C.capitalize("REAL  madrid y club"))
    }

    @Test
    fun relationTimeBranches() {
        // Times are set relative to now, with extra margins such as 30 seconds or an hour, so that
        // a slow run does not cross a boundary between branches.
        val now = System.currentTimeMillis()
        val min = 60_000L
        val hour = 60 * min
        val day = 24 * hour
        assertEquals("Hace 30 segundo", C.getRelationTime(now - 30_000))
        assertEquals("Quedan 10 minutos", C.getRelationTime(now + 10 * min + 30_000))
        assertEquals("Hace 01 horas", C.getRelationTime(now - 90 * min))
        assertEquals("Ayer", C.getRelationTime(now - 30 * hour))
        assertEquals("Mañana", C.getRelationTime(now + 30 * hour))
        assertEquals("Quedan  3 dias", C.getRelationTime(now + 3 * day + hour))
        assertEquals("Hace  2 semanas", C.getRelationTime(now - 20 * day))
        assertEquals(" 2 años", C.getRelationTime(now - 740 * day))
    }

    @Test
    fun timeConversions() {
        // 1:30 turns into 90.0 minutes, while input without a colon, or that is not numeric, gives
        // null. timeToString turns 90.0 back into 01:30, and null into an empty string.
        assertEquals(90.0, C.timeToDouble("1:30")!!, 0.0)
        assertNull(C.timeToDouble("130"))
        assertNull(C.timeToDouble("a:b"))
        assertEquals("01:30", C.timeToString(90.0))
        assertEquals("", C.timeToString(null))
    }
}
