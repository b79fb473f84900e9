// Stand-in for the TUNE SDK's TuneEventItem: one item of an event, kept as it is given.
package com.tune

class TuneEventItem(val itemName: String) {

    var unitPrice = 0.0
    var attribute2: String? = null
    var quantity = 0

    fun withUnitPrice(unitPrice: Double) = apply { this.unitPrice = unitPrice }

    fun withAttribute2(attribute2: String?) = apply { this.attribute2 = attribute2 }

    fun withQuantity(quantity: Int) = apply { this.quantity = quantity }
}
