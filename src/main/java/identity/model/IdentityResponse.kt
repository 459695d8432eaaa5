/*
 * Bundles a subject id, its Identity, three lists of IdValueModel and a location for passing
 * through a Parcel. writeToParcel writes sub, hands the identity to Identity's own writer, writes
 * each list as a count followed by its items, then writes location. createFromParcel reads the
 * same sequence and calls the nested creators directly, so no class information is stored in the
 * parcel.
 */
package identity.model

import android.os.Parcel
import android.os.Parcelable

import annotation.ExceptionLogger

@ExceptionLogger
data class IdentityResponse(
    val sub: String,
    val identity: Identity,
    val roles: List<IdValueModel>,
    val identifiers: List<IdValueModel>,
    val additionalInformation: List<IdValueModel>,
    val location: String
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<IdentityResponse> {
            override fun createFromParcel(parcel: Parcel): IdentityResponse {
                val sub = parcel.readString()
                // This works only because the Identity fields sit right after sub: the nested
                // creator consumes exactly the seventeen values that Identity wrote.
                val identity = Identity.CREATOR.createFromParcel(parcel)
                // The count sizes the list up front; for example, a count of 2 reads two id/value
                // string pairs before the identifiers count.
                val rolesSize = parcel.readInt()
                val rolesList = ArrayList<IdValueModel>(rolesSize)
                for (i in 0 until rolesSize) {
                    rolesList.add(IdValueModel.CREATOR.createFromParcel(parcel))
                }
                val identifiersSize = parcel.readInt()
                val identifiers = ArrayList<IdValueModel>(identifiersSize)
                for (i in 0 until identifiersSize) {
                    identifiers.add(IdValueModel.CREATOR.createFromParcel(parcel))
                }
                val additionalInformationSize = parcel.readInt()
                val additional_information = ArrayList<IdValueModel>(additionalInformationSize)
                for (i in 0 until additionalInformationSize) {
                    additional_information.add(IdValueModel.CREATOR.createFromParcel(parcel))
                }
                val location = parcel.readString()
                // A null sub or location in the parcel makes !! throw here, after every other
                // field has already been read.
                return IdentityResponse(sub!!, identity, rolesList, identifiers, additional_information, location!!)
            }

            override fun newArray(size: Int) = arrayOfNulls<IdentityResponse>(size)
        }
    }

    override fun describeContents() = 0
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(sub)
        identity.writeToParcel(out, flags)
        // Each list is written as its size followed by its items
        out.writeInt(roles.size)
        for (role in roles) {
            role.writeToParcel(out, flags)
        }
        out.writeInt(identifiers.size)
        for (identifier in identifiers) {
            identifier.writeToParcel(out, flags)
        }
        out.writeInt(additionalInformation.size)
        for (information in additionalInformation) {
            information.writeToParcel(out, flags)
        }
        out.writeString(location)
    }
}
