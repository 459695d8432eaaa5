package app.account

import app.base.ErrorDialogView

interface MemberProfile : ErrorDialogView {
    fun clearData()
    fun getMemberId(): String?
    fun getFirstName(): String?
    fun getBirthDate(): String?
    fun setDeleted(isDeleted: Boolean)
    fun getGender(): String?
    fun setActive(active: Boolean)
    fun setUserId(userId: String?)
    fun getProfileId(): String
    /**
     * The member id is passed in encrypted form; every field may be null.
     */
    fun updateMemberDetails(encryptedMemberId: String?, firstName: String?, birthDate: String?, gender: String?)

    fun save()
}
