package com.norladex.three_d_secure.internal.v1.ui

import android.os.Parcel
import android.os.Parcelable

/**
 * The outcome of a v1 challenge. It is not an enum: an enum is also Serializable, which makes
 * putExtra ambiguous.
 */
internal sealed class V1ChallengeResult : Parcelable {

    object Completed : V1ChallengeResult()

    object Cancelled : V1ChallengeResult()

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (this == Completed) 1 else 0)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<V1ChallengeResult> {

        override fun createFromParcel(parcel: Parcel) = if (parcel.readInt() == 1) Completed else Cancelled

        override fun newArray(size: Int) = arrayOfNulls<V1ChallengeResult>(size)
    }
}
