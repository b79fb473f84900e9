/*
 * A Parcelable copy of the caller's title and colours, which ChallengeConfig.toV1Customisation
 * builds, so it can go into an Intent or Bundle.
 */
package com.norladex.three_d_secure.uicustomisation.v1challenge

import android.os.Parcel
import android.os.Parcelable

/**
 * How the v1 challenge screen looks: its title and the colours (as ints) of the title and toolbar.
 */
internal data class V1ChallengeUiCustomisation(
    val titleText: String,
    val titleTextColor: Int,
    val toolbarBackgroundColor: Int
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(titleText)
        parcel.writeInt(titleTextColor)
        parcel.writeInt(toolbarBackgroundColor)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<V1ChallengeUiCustomisation> {

        /**
         * Reads in the exact write order: the title, then the title colour, then the toolbar
         * colour. The !! throws only if the title comes back null, and writeToParcel never writes
         * a null title.
         */
        override fun createFromParcel(parcel: Parcel) = V1ChallengeUiCustomisation(
            titleText = parcel.readString()!!,
            titleTextColor = parcel.readInt(),
            toolbarBackgroundColor = parcel.readInt()
        )

        override fun newArray(size: Int) = arrayOfNulls<V1ChallengeUiCustomisation>(size)
    }
}
