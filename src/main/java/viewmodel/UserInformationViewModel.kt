/*
 * Validates and saves a user's profile and loads their account state through AccountRepository,
 * publishing each outcome on its own LiveData. Both requests raise loading, run on the io
 * scheduler and lower loading in each callback. Results that are neither success nor a save
 * validation error go to dispatchState, which splits them between userState and refreshTrigger.
 * onCleared clears the shared CompositeDisposable.
 */
package viewmodel

import account.AccountRepository
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import auth.AuthResult
import identity.model.Identity
import identity.model.IdentityPatchModel
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.Date

/**
 * Loads the identity and saves the completed profile. Results are posted to LiveData, so they reach
 * the screen on the main thread.
 */
class UserInformationViewModel(private val repository: AccountRepository) : ViewModel() {

    /**
     * FetchFailed marks a failed load; SubmitFailed marks both a failed save request and a save
     * answered with UpdateUserValidationError.
     */
    sealed class ErrorResponse
    object FetchFailed : ErrorResponse()
    object SubmitFailed : ErrorResponse()

    private val identity = MutableLiveData<AuthResult?>()
    private val loading = MutableLiveData<Boolean>()
    private val saved = MutableLiveData<Boolean>()
    private val dateError = MutableLiveData<Unit>()
    private val lastNameError = MutableLiveData<Unit>()
    private val firstNameError = MutableLiveData<Unit>()
    private val error = MutableLiveData<ErrorResponse>()
    private val userState = MutableLiveData<AuthResult>()
    private val refreshTrigger = MutableLiveData<Unit>()
    private val disposables = CompositeDisposable()

    fun identityState(): LiveData<AuthResult?> = identity
    fun loadingState(): LiveData<Boolean> = loading
    fun saveState(): LiveData<Boolean> = saved
    fun dateError(): LiveData<Unit> = dateError
    fun lastNameError(): LiveData<Unit> = lastNameError
    fun firstNameError(): LiveData<Unit> = firstNameError
    fun errorState(): LiveData<ErrorResponse> = error
    fun userState(): LiveData<AuthResult> = userState
    fun refreshTrigger(): LiveData<Unit> = refreshTrigger

    fun fetchUserState() {
        loading.postValue(true)
        // No observeOn follows subscribeOn, so both callbacks run on an io thread; that is why
        // every update uses postValue, since LiveData's setValue must be called on the main
        // thread.
        disposables.add(
            repository.fetchUserState()
                .subscribeOn(Schedulers.io())
                .subscribe({ result ->
                    loading.postValue(false)
                    if (result is AuthResult.Connected) {
                        identity.postValue(result)
                    } else {
                        dispatchState(result)
                    }
                }, {
                    loading.postValue(false)
                    error.postValue(FetchFailed)
                })
        )
    }

    /**
     * All three checks run before the early return, so each bad field gets its own event: last
     * name "", first name "Ann" and a birthdate tomorrow post lastNameError and dateError, and no
     * request is sent.
     */
    fun saveIdentity(lastName: String, firstName: String, birthdate: Date, gender: Identity.Gender) {
        var valid = true
        if (!NAME_PATTERN.matches(lastName)) {
            lastNameError.postValue(Unit)
            valid = false
        }
        if (!NAME_PATTERN.matches(firstName)) {
            firstNameError.postValue(Unit)
            valid = false
        }
        // Compared with the current instant, so a birthdate later today is refused while any
        // earlier moment passes.
        if (birthdate.after(Date())) {
            dateError.postValue(Unit)
            valid = false
        }
        if (!valid) return
        loading.postValue(true)
        disposables.add(
            repository.updateIdentity(IdentityPatchModel(birthdate, gender, firstName, lastName))
                .subscribeOn(Schedulers.io())
                .subscribe({ result ->
                    loading.postValue(false)
                    when (result) {
                        is AuthResult.Connected -> saved.postValue(true)
                        is AuthResult.UpdateUserValidationError -> error.postValue(SubmitFailed)
                        else -> dispatchState(result)
                    }
                }, {
                    loading.postValue(false)
                    error.postValue(SubmitFailed)
                })
        )
    }

    /** Scope and grant problems are shown to the user; a lost session asks for a new sign-in. */
    private fun dispatchState(result: AuthResult) {
        // Callers never pass a Connected result here, so every other outcome besides the three
        // listed, not only a lost session, lands in refreshTrigger.
        when (result) {
            is AuthResult.MissingScopeRead, is AuthResult.MissingScopeWrite,
            is AuthResult.InvalidGrant -> userState.postValue(result)
            else -> refreshTrigger.postValue(Unit)
        }
    }

    override fun onCleared() {
        disposables.clear()
        super.onCleared()
    }

    private companion object {
        /**
         * Accepts 1 to 50 characters that are letters of any script, spaces, dots, apostrophes or
         * hyphens: "O'Neil-Tan" matches, while "Ann2" and an empty string do not.
         */
        val NAME_PATTERN = Regex("^[\\p{L} .'-]{1,50}$")
    }
}
