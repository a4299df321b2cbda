/*
 * Describes a translation setting made of a type, a tracklog flag, a url and two paths. It reads
 * these through SerializedName keys and overrides the base Parcelable so that every field survives
 * a parcel round trip.
 */
package vng.com.sdk.internal.core.data.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

public class Translate(
    @SerializedName("type")
    var type: TranslateType? = null,
    @SerializedName("tracklog")
    var tracklog: Boolean = false,
    @SerializedName("url")
    var url: String? = null,
    @SerializedName("object_path")
    var objectPath: String? = null,
    @SerializedName("result_path")
    var resultPath: String? = null,
) : ModelInfoImpl() {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * A null type is written as a 0 flag with nothing after it. Otherwise the code writes 1
     * followed by the enum name, and createFromParcel must read the fields in this same order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        val currentType = type
        if (currentType == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeString(currentType.name)
        }
        dest.writeInt(if (tracklog) 1 else 0)
        dest.writeString(url)
        dest.writeString(objectPath)
        dest.writeString(resultPath)
    }

    class TranslateCreator : Parcelable.Creator<Translate> {
        override fun createFromParcel(parcel: Parcel): Translate {
            // Rebuilds the object by constructor position, so the read order must match
            // writeToParcel. valueOf throws if the name is not a TranslateType constant.
            return Translate(
                if (parcel.readInt() == 0) null else TranslateType.valueOf(parcel.readString()!!),
                parcel.readInt() != 0,
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<Translate?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField val CREATOR : Parcelable.Creator<Translate> = TranslateCreator()
    }
}
