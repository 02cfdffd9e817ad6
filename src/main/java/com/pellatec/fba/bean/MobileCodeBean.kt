/*
 * Carries a single key string and implements Parcelable so it can travel in an Android Parcel;
 * writeToParcel writes only key, and CREATOR reads it back.
 */
package com.pellatec.fba.bean

import android.os.Parcel
import android.os.Parcelable

data class MobileCodeBean(
    val key: String
):Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) =
        with(out) {
            writeString(key)
        }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MobileCodeBean> = object : Parcelable.Creator<MobileCodeBean> {
            // The !! throws if the parcel holds a null string here, since key is non-null.
            override fun createFromParcel(parcel: Parcel): MobileCodeBean = MobileCodeBean(parcel.readString()!!)
            override fun newArray(size: Int): Array<MobileCodeBean?> = arrayOfNulls(size)
        }
    }
}
