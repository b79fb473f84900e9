/*
 * Carries the four strings of a v1 challenge between Android components as a Parcelable.
 * writeToParcel writes them in field order, and CREATOR reads them back in that same order.
 */
package com.norladex.three_d_secure.internal.v1

import android.os.Parcel
import android.os.Parcelable

/**
 * The v1 challenge that the payment backend returned: the ACS URL to post to, and what to post.
 */
internal data class V1ChallengeResponseDomain(
    val acsUrl: String,
    val paReq: String,
    val md: String,
    val termUrl: String
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(acsUrl)
        parcel.writeString(paReq)
        parcel.writeString(md)
        parcel.writeString(termUrl)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<V1ChallengeResponseDomain> {

        /**
         * All four fields are strings, so a read out of step with the write order would swap
         * values without failing. Each !! throws if a string comes back null.
         */
        override fun createFromParcel(parcel: Parcel) = V1ChallengeResponseDomain(
            acsUrl = parcel.readString()!!,
            paReq = parcel.readString()!!,
            md = parcel.readString()!!,
            termUrl = parcel.readString()!!
        )

        override fun newArray(size: Int) = arrayOfNulls<V1ChallengeResponseDomain>(size)
    }
}
