// Stand-in for the TUNE SDK's TuneEvent: the fields of one event, kept as they are given.
package com.tune

import java.util.Date

class TuneEvent(val eventName: String) {

    var currencyCode: String? = null
    var eventItems: List<TuneEventItem>? = null
    var quantity = 0
    var advertiserRefId: String? = null
    var date1: Date? = null
    var date2: Date? = null
    var searchString: String? = null

    fun withCurrencyCode(currencyCode: String?) = apply { this.currencyCode = currencyCode }

    fun withEventItems(eventItems: List<TuneEventItem>) = apply { this.eventItems = eventItems }

    fun withQuantity(quantity: Int) = apply { this.quantity = quantity }

    fun withAdvertiserRefId(advertiserRefId: String?) = apply { this.advertiserRefId = advertiserRefId }

    fun withDate1(date1: Date?) = apply { this.date1 = date1 }

    fun withDate2(date2: Date?) = apply { this.date2 = date2 }

    fun withSearchString(searchString: String?) = apply { this.searchString = searchString }
}
