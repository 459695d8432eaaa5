package memberservice

import io.reactivex.rxjava3.core.Single
import kotlinx.serialization.json.JsonObject
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PATCH

/**
 * The member identity service on the member base URL. MemberApiFactory adds the Authorization,
 * loginSdkVersion and x-api-key headers to every call.
 */
interface MemberAPI {
    @GET("identity")
    fun getIdentity(): Single<JsonObject>

    @PATCH("identity")
    fun updateIdentity(@Body patch: JsonObject): Single<JsonObject>
}
