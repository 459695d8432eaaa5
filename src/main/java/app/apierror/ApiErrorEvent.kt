package app.apierror

import app.analytics2.AnalyticsEvent

/**
 * Analytics event for an API call that failed authentication, built by the views'
 * handleApiError.
 */
class ApiErrorEvent private constructor(params: HashMap<String, Any>) : AnalyticsEvent("ERROR_AUTH", params) {
    companion object {
        /**
         * Carries the error code; the authToken itself is not sent.
         */
        fun authErrorEvent(apiErrorCode: String, authToken: String?): ApiErrorEvent {
            val params = hashMapOf<String, Any>("apiErrorCode" to apiErrorCode)
            return ApiErrorEvent(params)
        }
    }
}
