/*
 * Carries a single token string and makes it Parcelable by writing and reading that one string.
 */
package com.pellatec.fba.bean

import android.os.Parcel
import android.os.Parcelable

data class TokenBean(val token:String):Parcelable{

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(token)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TokenBean> {
        override fun createFromParcel(parcel: Parcel): TokenBean {
            // The readString call must mirror the order in writeToParcel, and !! throws if the
            // parcel holds null there.
            return TokenBean(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<TokenBean?> {
            return arrayOfNulls(size)
        }
    }

}
