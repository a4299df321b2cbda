/*
 * Gives the models a shared base with JSON conversion through GsonUtils, a source tag that
 * defaults to LOCAL, and a minimal Parcelable form in which only an int marker is written, read
 * back and replaced by a new instance.
 */
package vng.com.sdk.internal.core.data.models

import android.os.Parcel
import android.os.Parcelable
import vng.com.sdk.internal.core.enums.DataSourceHolder
import vng.com.sdk.internal.core.helper.gson.GsonUtils
import vng.com.sdk.internal.core.helper.gson.anotation.Exclude

open class ModelInfoImpl : Parcelable {
    @Exclude
    internal var source: DataSourceHolder.DataSource = DataSourceHolder.DataSource.LOCAL

    internal open fun toJson() = GsonUtils.toJson(this)
    internal open fun toJsonPretty() = GsonUtils.toJsonPretty(this)

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes only the marker and no field values, so an object sent through a parcel comes back as
     * a default instance whose source is LOCAL.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(1)
    }

    class ModelInfoImplCreator : Parcelable.Creator<ModelInfoImpl> {
        override fun createFromParcel(parcel: Parcel): ModelInfoImpl {
            parcel.readInt()
            return ModelInfoImpl()
        }

        override fun newArray(size: Int): Array<ModelInfoImpl?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<ModelInfoImpl> = ModelInfoImplCreator()
    }
}
