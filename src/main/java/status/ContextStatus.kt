package status

import com.belritra.datacapture.core.internal.sdk.common.NativeContextStatus

/**
 * The state of a capture context (for instance a missing or invalid licence key).
 */
class ContextStatus(private val impl: NativeContextStatus) {
    val code: Int get() = impl.code
    val message: String get() = impl.message
    val isValid: Boolean get() = impl.isValid
}
