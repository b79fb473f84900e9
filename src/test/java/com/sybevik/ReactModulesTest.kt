/*
 * Robolectric tests for the two React Native modules, each reached through its package. Each
 * TuneModule track call is checked through the event list and user map that the Tune singleton
 * keeps. A call whose input is missing or unparseable must measure nothing and must log under the
 * module's tag. AkamaiBMP's getSensorData must answer through its first callback, and when that
 * callback throws, it must pass the message to the second.
 */
package com.sybevik

import android.os.Build
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.bridge.ReactApplicationContext
import com.sybevik.akamaiBot.AkamaiBMP
import com.sybevik.akamaiBot.AkamaiBMPPackage
import com.sybevik.tune.TuneModule
import com.sybevik.tune.TunePackage
import com.tune.Tune
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import java.text.SimpleDateFormat

@RunWith(RobolectricTestRunner::class)
class ReactModulesTest {

    private val context = ReactApplicationContext(RuntimeEnvironment.getApplication())
    private val tune = TunePackage().createNativeModules(context).single() as TuneModule
    /**
     * Tests share one Tune object, so events may already hold entries. The checks read only the
     * last event or compare counts before and after.
     */
    private val tuneInstance = Tune.getInstance()!!
    /**
     * Builds the expected Date objects from the same strings that the module receives.
     */
    private val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")
    /**
     * Sale fields shared by several tests. Revenue 30.0 over 3 passengers gives the expected unit
     * price of 10.0, and the codes ABC and XYZ give the item name abcxyz.
     */
    private val selection = arrayOf<Any>(
        "selectionOriginCode", "ABC", "selectionDestinationCode", "XYZ", "revenueInPounds", 30.0, "passengers", 3
    )

    /**
     * Runs a call that must fail and checks that the event count is unchanged. It also checks for
     * a log under the TuneAnalyticsModule tag, and any such log in the test counts, not just one
     * from this call.
     */
    private fun assertNothingMeasured(track: () -> Unit) {
        val count = tuneInstance.events.size
        track()
        assertEquals(count, tuneInstance.events.size)
        assertTrue(ShadowLog.getLogsForTag("TuneAnalyticsModule").isNotEmpty())
    }

    @Test
    fun packagesCreateTheNamedModules() {
        assertEquals("TuneAnalyticsModule", tune.name)
        assertEquals("AkamaiBMP", AkamaiBMPPackage().createNativeModules(context).single().name)
    }

    @Test
    fun getSensorDataCallsBackWithDataOrTheErrorMessage() {
        val bmp = AkamaiBMPPackage().createNativeModules(context).single() as AkamaiBMP
        val answers = mutableListOf<Any?>()
        // The first call must succeed, so the only answer is the sensor string, which holds
        // Build.MODEL. "error" appears only if the error callback ran.
        bmp.getSensorData(Callback { answers.add(it[0]) }, Callback { answers.add("error") })
        assertTrue(answers.single().toString().contains(Build.MODEL))

        // A success callback that throws sends the exception's message to the error callback.
        bmp.getSensorData(Callback { throw IllegalStateException("bridge gone") }, Callback { answers.add(it[0]) })
        assertEquals("bridge gone", answers.last())
    }

    @Test
    fun loginAndRegistrationSetTheUserWhenPresent() {
        tune.trackLogin("ignored", JavaOnlyMap.of("customerId", "42", "customerEmail", "a@b.test"))
        assertEquals("login", tuneInstance.events.last().eventName)
        assertEquals(mapOf("id" to "42", "email" to "a@b.test"), tuneInstance.user)

        // Registration with only an id replaces the id and keeps the email from the login.
        tune.trackRegistration("ignored", JavaOnlyMap.of("customerId", "43"))
        assertEquals("registration", tuneInstance.events.last().eventName)
        assertEquals(mapOf("id" to "43", "email" to "a@b.test"), tuneInstance.user)
    }

    @Test
    fun saleMeasuresAPurchase() {
        tune.trackSale("ignored", JavaOnlyMap.of(
            *selection, "deliveryMethod", "eticket", "transactionId", "T1",
            "departureDateTime", "2027-01-02T10:00:00", "returnDateTime", "2027-01-05T18:00:00"
        ))
        // A sale becomes one purchase event in GBP. The passenger count sets the quantity,
        // transactionId becomes the advertiser reference, and departure and return become date1
        // and date2. Its one item has deliveryMethod as attribute2.
        val event = tuneInstance.events.last()
        assertEquals("purchase", event.eventName)
        assertEquals("GBP", event.currencyCode)
        assertEquals(3, event.quantity)
        assertEquals("T1", event.advertiserRefId)
        assertEquals(format.parse("2027-01-02T10:00:00"), event.date1)
        assertEquals(format.parse("2027-01-05T18:00:00"), event.date2)
        val item = event.eventItems!!.single()
        assertEquals("abcxyz", item.itemName)
        assertEquals(10.0, item.unitPrice, 0.0)
        assertEquals("eticket", item.attribute2)
        assertEquals(3, item.quantity)

        // Without returnDateTime the sale is still measured, with date2 null. An unparseable
        // departure date means nothing is measured.
        tune.trackSale("ignored", JavaOnlyMap.of(*selection, "departureDateTime", "2027-01-02T10:00:00"))
        assertNull(tuneInstance.events.last().date2)
        assertNothingMeasured {
            tune.trackSale("ignored", JavaOnlyMap.of(*selection, "departureDateTime", "tomorrow"))
        }
    }

    @Test
    fun searchMeasuresOriginThenDestinationAndReturnOnlyForReturns() {
        // Both dates are always in the map, so only journeyType decides whether date2 is set.
        fun search(journeyType: String) = JavaOnlyMap.of("passengers", 2, "searchData", JavaOnlyMap.of(
            "fromStation", JavaOnlyMap.of("Code", "ABC"), "toStation", JavaOnlyMap.of("Code", "XYZ"),
            "outboundDateTime", "2027-01-02T10:00:00", "journeyType", journeyType,
            "returnDateTime", "2027-01-05T18:00:00"
        ))
        tune.trackSearch("ignored", search("Return"))
        val event = tuneInstance.events.last()
        assertEquals("search", event.eventName)
        assertEquals("abcxyz", event.searchString)
        assertEquals(2, event.quantity)
        assertEquals(format.parse("2027-01-02T10:00:00"), event.date1)
        assertEquals(format.parse("2027-01-05T18:00:00"), event.date2)

        // SINGLE leaves date2 null even though returnDateTime is present.
        tune.trackSearch("ignored", search("SINGLE"))
        assertNull(tuneInstance.events.last().date2)
        // With no searchData, nothing is measured and an error is logged.
        assertNothingMeasured { tune.trackSearch("ignored", JavaOnlyMap.of("passengers", 2)) }
    }

    @Test
    fun ticketChosenMeasuresOneItemAndLogsAnyError() {
        // Uses the same selection fields as a sale and gives one item, abcxyz, at 30.0 / 3 = 10.0
        // each.
        tune.trackTicketChosen("ignored", JavaOnlyMap.of(*selection))
        val event = tuneInstance.events.last()
        assertEquals("TicketChosen", event.eventName)
        assertEquals("GBP", event.currencyCode)
        val item = event.eventItems!!.single()
        assertEquals("abcxyz", item.itemName)
        assertEquals(10.0, item.unitPrice, 0.0)
        assertEquals(3, item.quantity)

        // Without the station codes and revenue, nothing is measured.
        assertNothingMeasured { tune.trackTicketChosen("ignored", JavaOnlyMap.of("passengers", 3)) }
    }
}
