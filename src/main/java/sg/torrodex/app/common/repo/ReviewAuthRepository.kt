/*
 * Fetches an auth token for the reviews service. It Base64-decodes the values from
 * getAuthUNameSGReview and getAuthPwdSGReview into UTF-8 text and posts them to the reviews base
 * URL plus auth/token. It returns that Single to the caller, or null when an
 * UnsupportedEncodingException is caught and logged.
 */
package sg.torrodex.app.common.repo

import android.util.Base64
import api.ApiService
import api.reviewsBaseUrl
import app.log.capture
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset
import sg.torrodex.app.common.data.dto.reviews.ReviewAuthTokenResponse
import sg.torrodex.app.common.prefs.AppPreferences
import io.reactivex.Single
import timber.log.Timber

// ==========================================
// Reviews Repository
// ==========================================
class ReviewAuthRepository(
    appPreferences: AppPreferences,
    apiService: ApiService
) : Repository(appPreferences, apiService) {


    fun getReviewAuthToken(): Single<ReviewAuthTokenResponse>? {
        return try {
            // Flag 0 is Base64.DEFAULT; input that is not valid Base64 throws
            // IllegalArgumentException, which this method does not catch.
            val decodedBytesUserName = Base64.decode(getAuthUNameSGReview(), 0)
            val decodedBytesPassword = Base64.decode(getAuthPwdSGReview(), 0)
            val userName = String(decodedBytesUserName, Charset.forName("UTF-8"))
            val password = String(decodedBytesPassword, Charset.forName("UTF-8"))
            apiService.getReviewAuthToken(reviewsBaseUrl + "auth/token", userName, password)
        } catch (e1: UnsupportedEncodingException) {
            Timber.e(e1)
            e1.capture()
            null
        }

    }

}
