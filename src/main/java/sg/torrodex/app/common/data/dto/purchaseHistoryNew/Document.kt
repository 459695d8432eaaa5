/*
 * Describes a document attached to a purchase: its reference, type code, source, URL, and creation
 * and update times kept as raw strings, plus an optional nested PHAdditionalAttributes object.
 * Gson fills it from JSON. writeToParcel and the nested Creator copy it to and from a Parcel in
 * one fixed order, so both sides must change together.
 */
package sg.torrodex.app.common.data.dto.purchaseHistoryNew

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class Document(
    @SerializedName("additional_attributes")
    val PHAdditionalAttributes: PHAdditionalAttributes? = null,
    @SerializedName("creation_date_time")
    val creationDateTime: String? = null,
    @SerializedName("reference")
    val reference: String? = null,
    @SerializedName("source")
    val source: String? = null,
    @SerializedName("type_code")
    val typeCode: String? = null,
    @SerializedName("update_date_time")
    val updateDateTime: String? = null,
    @SerializedName("url")
    val url: String? = null
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // The nested object is written inline after an int flag, 0 for null and 1 for present,
        // because a Parcel has no null marker for it. The flag keeps the reader from parsing the
        // following strings as attributes.
        if(PHAdditionalAttributes == null) out.writeInt(0)
        else {
            out.writeInt(1)
            PHAdditionalAttributes.writeToParcel(out, flags)
        }
        out.writeString(creationDateTime)
        out.writeString(reference)
        out.writeString(source)
        out.writeString(typeCode)
        out.writeString(updateDateTime)
        out.writeString(url)

    }

    class Creator: Parcelable.Creator<Document> {
        override fun createFromParcel(parcel: Parcel): Document {
            return Document(
                PHAdditionalAttributes = if(parcel.readInt() == 0) null else PHAdditionalAttributes.CREATOR.createFromParcel(parcel),
                creationDateTime = parcel.readString(),
                reference = parcel.readString(),
                source = parcel.readString(),
                typeCode = parcel.readString(),
                updateDateTime = parcel.readString(),
                url = parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<Document?> {
            return arrayOfNulls(size)
        }

    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Document> = Creator()
    }
}
