/*
 * Declares the member-profile view contract on top of error dialog display: reads of the entered
 * name, nickname, birth date and gender, state setters, a bulk detail update, clearing and saving.
 */
package app.account

import app.base.ErrorDialogView

interface MemberProfile : ErrorDialogView {
    fun clearData()
    fun getLastName(): String?
    fun getNickname(): String?
    fun getFirstName(): String?
    fun setDeleted(isDeleted: Boolean)
    fun getBirthDate(): String?
    fun setActive(active: Boolean)
    fun setUserId(userId: String?)
    fun getGenderCode(): String
    fun updateMemberDetails(encryptedMemberId: String?, firstName: String?, birthDate: String?, gender: String?)

    fun save()
}
