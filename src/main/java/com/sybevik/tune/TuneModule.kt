/*
 * Forwards analytics events from React Native to the Tune SDK. Each track method first sends the
 * user id and email found in contextData, then reads its fields from the map. It builds a
 * fixed-name TuneEvent, with TuneEventItems for sale and ticket events, and measures it on the
 * shared Tune instance. When Tune.getInstance returns null, the method returns without measuring
 * anything. Date strings are parsed with the pattern yyyy-MM-dd'T'HH:mm:ss in the device's default
 * time zone.
 */
package com.sybevik.tune

import android.util.Log
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.tune.Tune
import com.tune.TuneEvent
import com.tune.TuneEventItem
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date

class TuneModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {

    private val reactContext: ReactContext = reactContext

    override fun getName(): String {
        return TAG
    }

    /**
     * Joins origin then destination and lower-cases them, e.g. "LDS" and "KGX" give "ldskgx".
     */
    private fun formatSearchString(origin: String?, destination: String?): String {
        return String.format("%s%s", origin, destination).toLowerCase()
    }

    /**
     * Only keys present in the map are sent, so an absent id or email is not passed to Tune at
     * all.
     */
    private fun setUserInfo(contextData: ReadableMap) {
        // Has its own instance check, so callers may invoke it before theirs.
        val instance = Tune.getInstance() ?: return

        if (contextData.hasKey("customerId")) {
            instance.setUserId(contextData.getString("customerId"))
        }

        if (contextData.hasKey("customerEmail")) {
            instance.setUserEmail(contextData.getString("customerEmail"))
        }
    }

    @ReactMethod
    fun trackLogin(eventName: String, contextData: ReadableMap) {
        val instance = Tune.getInstance() ?: return
        setUserInfo(contextData)
        // The event name is fixed to "login" whatever eventName holds.
        instance.measureEvent("login")
    }

    @ReactMethod
    fun trackRegistration(eventName: String, contextData: ReadableMap) {
        val instance = Tune.getInstance() ?: return
        setUserInfo(contextData)
        instance.measureEvent("registration")
    }

    @ReactMethod
    fun trackSale(eventName: String, contextData: ReadableMap) {
        try {
            // Runs before the instance check below; setUserInfo returns quietly if Tune is absent.
            setUserInfo(contextData)
            val selectionOrigin = contextData.getString("selectionOriginCode")
            val selectionDestination = contextData.getString("selectionDestinationCode")
            val revenue = contextData.getDouble("revenueInPounds")
            val passengers = contextData.getInt("passengers")
            val deliveryMethod = contextData.getString("deliveryMethod")
            val transactionId = contextData.getString("transactionId")

            // parse throws ParseException when a string does not match this pattern, and the catch
            // below logs it.
            val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")
            val departureDate = simpleDateFormat.parse(contextData.getString("departureDateTime"))
            var returnDate: Date? = null
            // The return date is optional; without the key, withDate2 receives null.
            if (contextData.hasKey("returnDateTime")) {
                returnDate = simpleDateFormat.parse(contextData.getString("returnDateTime"))
            }

            val searchStr = formatSearchString(selectionOrigin, selectionDestination)
            // Unit price is the per-passenger share, e.g. revenue 90.0 over 3 passengers gives
            // 30.0, while quantity carries the passenger count.
            val tuneEventItem = TuneEventItem(searchStr)
                    .withUnitPrice(revenue / passengers)
                    .withAttribute2(deliveryMethod)
                    .withQuantity(passengers)

            val itemList = ArrayList<TuneEventItem>()
            itemList.add(tuneEventItem)

            // The instance is checked only after every field is read and parsed, so a bad date is
            // logged even when Tune is absent.
            val instance = Tune.getInstance() ?: return
            instance.measureEvent(TuneEvent("purchase")
                    .withCurrencyCode(CURRENCY_CODE)
                    .withEventItems(itemList)
                    .withQuantity(passengers)
                    .withAdvertiserRefId(transactionId)
                    .withDate1(departureDate)
                    .withDate2(returnDate)
            )

        } catch (err1: ParseException) {
            // Only ParseException is caught here, unlike trackTicketChosen; other exceptions reach
            // the caller.
            Log.e(TAG, "unable to track the Tune sale event " + err1.message)
        }
    }

    @ReactMethod
    fun trackSearch(eventName: String, contextData: ReadableMap) {
        try {
            val instance = Tune.getInstance() ?: return
            setUserInfo(contextData)
            // Each getMap in the chain is null-safe, so a missing level gives a null code.
            val destination = contextData.getMap("searchData")?.getMap("toStation")?.getString("Code")
            val origin = contextData.getMap("searchData")?.getMap("fromStation")?.getString("Code")
            // The search string is built as origin then destination.
            val searchStr = formatSearchString(origin, destination)
            val passengers = contextData.getInt("passengers")

            val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")
            var returnDate: Date? = null
            // If outboundDateTime is absent, the chain yields null and toString turns it into the
            // text "null", which fails to parse and is caught below.
            val departureDate =  simpleDateFormat.parse(contextData.getMap("searchData")?.getDynamic("outboundDateTime")?.asString().toString())
            // A missing journeyType makes equals false, so the search is treated as one-way and no
            // return date is parsed.
            val isReturn = contextData.getMap("searchData")?.getString("journeyType").equals("RETURN", ignoreCase = true)

            if (isReturn) {
                returnDate = simpleDateFormat.parse(contextData.getMap("searchData")?.getString("returnDateTime"))
            }

            // withDate2 gets returnDate only for RETURN journeys, matching the branch that parsed
            // it.
            instance.measureEvent(TuneEvent("search")
                    .withSearchString(searchStr)
                    .withDate1(departureDate)
                    .withDate2(if (isReturn) returnDate else null)
                    .withQuantity(passengers)
            )

        } catch (err1: ParseException) {
            Log.e(TAG, "unable to track the Tune search event " + err1.message)
        }
    }

    @ReactMethod
    fun trackTicketChosen(eventName: String, contextData: ReadableMap) {
        try {
            setUserInfo(contextData)
            val selectionOrigin = contextData.getString("selectionOriginCode")
            val selectionDestination = contextData.getString("selectionDestinationCode")
            val revenue = contextData.getDouble("revenueInPounds")
            val passengers = contextData.getInt("passengers")

            val searchStr = formatSearchString(selectionOrigin, selectionDestination)
            // The same per-passenger split as trackSale, but with no delivery method attribute.
            val tuneEventItem = TuneEventItem(searchStr)
                    .withUnitPrice(revenue / passengers)
                    .withQuantity(passengers)

            val instance = Tune.getInstance() ?: return

            instance.measureEvent(TuneEvent("TicketChosen")
                    .withEventItems(listOf(tuneEventItem))
                    .withCurrencyCode(CURRENCY_CODE))
        } catch (err1: Exception) {
            // Every exception is caught here, so missing keys or a parse failure are logged rather
            // than thrown.
            Log.e(TAG, "unable to track the Tune ticket chosen event " + err1.message)
        }
    }

    companion object {

        /**
         * getName also returns this value, so JavaScript finds the module under this name.
         */
        private var TAG = "TuneAnalyticsModule"
        private var CURRENCY_CODE = "GBP"
    }
}
