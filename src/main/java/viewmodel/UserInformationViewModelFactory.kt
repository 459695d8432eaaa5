/*
 * Lets a ViewModelProvider build UserInformationViewModel with the given repository; a request for
 * any class that UserInformationViewModel cannot be assigned to throws IllegalArgumentException.
 */
package viewmodel

import account.AccountRepository
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class UserInformationViewModelFactory(private val repository: AccountRepository) :
    ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(UserInformationViewModel::class.java)) {
            return UserInformationViewModel(repository) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class: ${modelClass.name}")
    }
}
