// Stand-in for the shop's backends (not a real service): members of the stand-in server. Sign-in is
// a plain OpenID Connect stand-in, enough for the app's AppAuth flow: discovery, a sign-in page
// that issues an authorisation code (PKCE checked), its exchange for tokens, refresh, user info,
// end of session and the account website's deletion page. ID tokens are unsigned (alg "none"); the issuer is the server's address written
// with https, since AppAuth only compares it and wants it https. Then the member identity API, the
// member profile and its identifiers, marketing consents, addresses (checked against the country's
// address format) and address suggestions.
package stubs.server

import com.google.gson.JsonObject
import stubs.server.State.Kind
import stubs.server.State.MemberData
import java.security.MessageDigest
import java.util.Base64

/**
 * Serves the sign-in and member endpoints by reading and changing the member records, sessions,
 * authorisation codes and refresh tokens held in the shared State. register must be called once on
 * a Router before any call reaches these handlers. Sign-in then runs in order: the page, then the
 * posted form that redirects with a code, then the code's exchange at the token endpoint.
 */
class MemberRoutes(private val state: State) {
    private val cat = state.catalogue

    fun register(r: Router) {
        r.get("/connect") { call -> ok(discovery(call)) }
        r.get("/connect/.well-known/openid-configuration") { call -> ok(discovery(call)) }
        r.get("/connect/jwks") { _ -> ok(obj("keys" to emptyList<Any>())) }
        r.get("/connect/authorize") { call -> signInPage(call.query.mapValues { it.value.first() }, null) }
        r.post("/connect/authorize") { call -> signIn(call.form().mapValues { it.value.first() }) }
        r.post("/connect/token") { call -> token(call, call.form().mapValues { it.value.first() }) }
        r.get("/connect/userinfo") { call -> ok(claims(state.member(call))) }
        r.get("/connect/logout") { call -> logout(call) }
        r.get("/security/account-deletion") { _ -> deletionPage(null) }
        r.post("/security/account-deletion") { call -> deleteAccount(call.form().mapValues { it.value.first() }) }

        r.get("/identity") { call -> ok(identity(state.member(call))) }
        r.patch("/identity") { call ->
            val member = state.member(call)
            val body = call.jsonObject()
            for (key in listOf("firstname", "lastname", "gender", "birthdate")) {
                if (body.has(key)) body.get(key).takeUnless { it.isJsonNull }?.let { member.identity.add(key, it) } ?: member.identity.remove(key)
            }
            ok(identity(member))
        }
        r.get("/members/me") { call -> ok(completeInfo(state.member(call))) }
        r.patch("/members/me") { call ->
            val member = state.member(call)
            val body = call.jsonObject()
            val map = mapOf("given_name" to "firstname", "family_name" to "lastname", "middle_name" to "middle_name", "nickname" to "nickname",
                "birthdate" to "birthdate", "gender" to "gender", "phone_number" to "phone_number", "picture" to "picture", "locale" to "language")
            for ((from, to) in map) body.str(from)?.let { member.identity.addProperty(to, if (from == "gender") it.uppercase() else it) }
            ok(completeInfo(member))
        }
        r.post("/members/me/identifiers") { call ->
            val member = state.member(call)
            val type = call.jsonObject().str("type") ?: fail(400, "invalid_request", "type missing")
            val value = member.identifiers.getOrPut(type) {
                "%013d".format((member.sub + ":" + type + ":" + call.jsonObject().str("application")).hashCode().toLong() and 0xffffffffL)
            }
            ok(obj("type" to type, "value" to value))
        }
        r.get("/optin") { call -> ok(obj("events" to listOf(consentEvent(state.member(call))))) }
        r.put("/optin") { call ->
            val member = state.member(call)
            val body = call.jsonObject().objOf("consents") ?: fail(400, "invalid_request", "consents missing")
            for (p in body.arrOf("purposes").filter { it.isJsonObject }.map { it.asJsonObject }) {
                val id = p.str("id") ?: continue
                if (id !in member.consents) fail(400, "unknown_purpose", "No consent purpose $id")
                member.consents[id] = p.bool("enabled") ?: false
            }
            for (c in body.arrOf("channels").filter { it.isJsonObject }.map { it.asJsonObject }) {
                val id = c.str("id") ?: continue
                if (id in member.channels) member.channels[id] = c.bool("enabled") ?: false
            }
            member.consentsUpdatedAt = state.iso()
            ok(listOf(obj("consents" to consents(member, withMetadata = false))))
        }

        r.get("/addresses") { call -> ok(state.member(call).addresses) }
        r.get("/addresses/{id}") { call -> ok(address(state.member(call), call.param("id"))) }
        r.post("/addresses") { call ->
            val member = state.member(call)
            val input = normalise(call.jsonObject())
            check(member, input, null)
            val address = input.apply {
                addProperty("id", state.nextNumber("").trimStart('0')) // the app reads address ids as numbers
                if (!has("type")) addProperty("type", "SHIPPING")
                if (!has("is_favorite")) addProperty("is_favorite", member.addresses.isEmpty())
            }
            if (address.bool("is_favorite") == true) member.addresses.forEach { it.addProperty("is_favorite", false) }
            member.addresses += address
            Reply(201, headers = mapOf("Location" to "${call.base}/addresses/${address.str("id")}"))
        }
        r.patch("/addresses/{id}") { call ->
            val member = state.member(call)
            val address = address(member, call.param("id"))
            val input = normalise(call.jsonObject())
            val merged = address.deepCopy().apply { input.entrySet().forEach { add(it.key, it.value) } }
            check(member, merged, address.str("id"))
            if (input.bool("is_favorite") == true) member.addresses.forEach { it.addProperty("is_favorite", false) }
            input.entrySet().forEach { address.add(it.key, it.value) }
            noContent()
        }
        r.delete("/addresses/{id}") { call ->
            val member = state.member(call)
            val address = address(member, call.param("id"))
            member.addresses.remove(address)
            if (address.bool("is_favorite") == true) member.addresses.firstOrNull()?.addProperty("is_favorite", true)
            if (member.selectedAddressId == address.str("id")) member.selectedAddressId = null
            // 200, not 204: the app counts a delete as done only on 200 (address3/4 AddressPresenter)
            Reply(200)
        }
        r.put("/profiles/{profileId}/selected-address/{addressId}") { call ->
            val member = state.member(call)
            if (call.param("profileId").isNotEmpty() && call.param("profileId") != member.sub && call.param("profileId") != "null")
                fail(403, "forbidden", "Profile ${call.param("profileId")} is not this member's")
            member.selectedAddressId = address(member, call.param("addressId")).str("id")
            noContent()
        }
        r.get("/address-formats/{countryIso3}") { call ->
            ok(cat.address_formats[call.param("countryIso3")] ?: fail(404, "format_not_found", "No address format for ${call.param("countryIso3")}"))
        }
        r.get("/api/address/autocomplete/data") { call ->
            val keyword = call.q("keyword").orEmpty().trim()
            val country = call.q("countryCode")
            if (country != null && country != "null" && country != cat.country) return@get ok(emptyList<Any>())
            val words = keyword.lowercase().split(Regex("\\s+")).filter { it.isNotEmpty() }
            ok(cat.address_suggestions.filter { s -> words.isNotEmpty() && words.all { s.description.lowercase().contains(it) } }.map { s ->
                val offset = s.description.lowercase().indexOf(words.first())
                obj("public_id" to s.id, "description" to s.description,
                    "matched_substrings" to obj("description" to listOf(obj("offset" to offset, "length" to words.first().length))))
            })
        }
        r.get("/api/address/autocomplete/details") { call ->
            val s = cat.address_suggestions.firstOrNull { it.id == call.q("id") } ?: fail(404, "not_found", "No suggestion ${call.q("id")}")
            ok(obj(
                "address_components" to listOf(
                    obj("types" to listOf("route"), "long_name" to s.street, "short_name" to s.street),
                    obj("types" to listOf("postal_code"), "long_name" to s.postal_code, "short_name" to s.postal_code),
                    obj("types" to listOf("locality"), "long_name" to s.city, "short_name" to s.city),
                    obj("types" to listOf("country"), "long_name" to cat.country_name, "short_name" to cat.country)
                ),
                "geometry" to obj("accuracy" to "ROOFTOP", "location" to obj("lat" to s.lat, "lng" to s.lng))
            ))
        }
    }

    // region Sign-in

    private fun issuer(call: Call) = call.base.replaceFirst("http://", "https://") + "/connect"

    private fun discovery(call: Call) = obj(
        "issuer" to issuer(call),
        "authorization_endpoint" to "${call.base}/connect/authorize",
        "token_endpoint" to "${call.base}/connect/token",
        "userinfo_endpoint" to "${call.base}/connect/userinfo",
        "end_session_endpoint" to "${call.base}/connect/logout",
        "jwks_uri" to "${call.base}/connect/jwks",
        "response_types_supported" to listOf("code"),
        "subject_types_supported" to listOf("public"),
        "id_token_signing_alg_values_supported" to listOf("none"),
        "scopes_supported" to listOf("openid", "profile", "email", "offline_access"),
        "grant_types_supported" to listOf("authorization_code", "refresh_token"),
        "code_challenge_methods_supported" to listOf("S256", "plain"),
        "token_endpoint_auth_methods_supported" to listOf("none", "client_secret_post")
    )

    private fun esc(s: String?) = s.orEmpty().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")

    private fun signInPage(params: Map<String, String>, problem: String?): Reply {
        if (params["response_type"] != "code") return text("response_type must be code", status = 400)
        // Any client_id and redirect_uri are taken as given, with no lookup of a registered
        // client. OpenID Connect instead requires the redirect_uri to match one that is registered
        // for the client.
        if (params["client_id"].isNullOrEmpty() || params["redirect_uri"].isNullOrEmpty()) return text("client_id and redirect_uri are required", status = 400)
        val hidden = params.filterKeys { it != "email" && it != "password" }
            .entries.joinToString("\n") { "<input type=\"hidden\" name=\"${esc(it.key)}\" value=\"${esc(it.value)}\">" }
        return text("""
            <!DOCTYPE html>
            <html><head><meta charset="utf-8"><meta name="viewport" content="width=device-width"><title>Sign in</title></head>
            <body style="font-family:sans-serif;margin:24px">
            <h1>Sign in</h1>
            ${problem?.let { "<p style=\"color:#c62828\">${esc(it)}</p>" } ?: ""}
            <form method="post" action="/connect/authorize">
            $hidden
            <p><label>Email <input name="email" type="email" value="${esc(params["login_hint"])}"></label></p>
            <p><label>Password <input name="password" type="password"></label></p>
            <p><button type="submit">Sign in</button></p>
            </form></body></html>
        """.trimIndent(), "text/html; charset=utf-8")
    }

    private fun signIn(form: Map<String, String>): Reply {
        val member = state.memberByEmail(form["email"])
        if (member == null || member.password != form["password"]) return signInPage(form, "Wrong email or password")
        val code = state.newId()
        state.authCodes[code] = State.AuthCode(
            code, member.sub, form["client_id"].orEmpty(), form["redirect_uri"].orEmpty(),
            form["code_challenge"], form["code_challenge_method"], form["nonce"], state.now() + 5 * 60_000
        )
        val sep = if ('?' in form["redirect_uri"].orEmpty()) "&" else "?"
        val stateParam = form["state"]?.let { "&state=" + java.net.URLEncoder.encode(it, Charsets.UTF_8) } ?: ""
        return redirect(form["redirect_uri"] + sep + "code=" + code + stateParam)
    }

    private fun oauthError(code: String, description: String) =
        ok(obj("error" to code, "error_description" to description), 400)

    /**
     * A client_secret in the form is never read, so every client gets tokens whether or not it
     * authenticates, although discovery lists client_secret_post.
     */
    private fun token(call: Call, form: Map<String, String>): Reply {
        val clientId = form["client_id"].orEmpty()
        val (sub, nonce) = when (form["grant_type"]) {
            "authorization_code" -> {
                val code = state.authCodes.remove(form["code"]) ?: return oauthError("invalid_grant", "Unknown or used code")
                if (code.expiresAt < state.now()) return oauthError("invalid_grant", "The code has expired")
                if (code.clientId != clientId) return oauthError("invalid_grant", "The code was issued to another client")
                // A token request that leaves out redirect_uri passes here. RFC 6749 requires the
                // parameter whenever the authorization request carried one.
                if (form["redirect_uri"] != null && form["redirect_uri"] != code.redirectUri) return oauthError("invalid_grant", "redirect_uri differs")
                if (code.codeChallenge != null && !pkceMatches(code, form["code_verifier"])) return oauthError("invalid_grant", "code_verifier does not match")
                code.sub to code.nonce
            }
            "refresh_token" -> {
                // Refresh tokens here carry no expiry, and the same token is handed back after a
                // refresh rather than a new one.
                val refresh = state.refreshTokens[form["refresh_token"]] ?: return oauthError("invalid_grant", "Unknown refresh token")
                if (clientId.isNotEmpty() && refresh.clientId != clientId) return oauthError("invalid_grant", "The refresh token was issued to another client")
                refresh.sub to null
            }
            else -> return oauthError("unsupported_grant_type", "grant_type ${form["grant_type"]} is not supported")
        }
        val refreshToken = form["refresh_token"] ?: "rf-${state.newId()}"
        state.refreshTokens[refreshToken] = State.Refresh(sub, clientId)
        val session = state.openSession(Kind.MEMBER, sub, ACCESS_SECONDS, clientId, refreshToken)
        val member = state.members[sub]!!
        val now = state.now() / 1000
        val claims = claims(member).apply {
            addProperty("iss", issuer(call))
            addProperty("aud", clientId)
            addProperty("iat", now)
            addProperty("exp", now + ACCESS_SECONDS)
            nonce?.let { addProperty("nonce", it) }
        }
        // The scope in the answer is always this fixed set, whatever scope the authorisation
        // request asked for.
        return ok(obj(
            "access_token" to session.token, "token_type" to "Bearer", "expires_in" to ACCESS_SECONDS,
            "refresh_token" to refreshToken, "id_token" to jwt(claims), "scope" to "openid profile email offline_access"
        ))
    }

    private fun pkceMatches(code: State.AuthCode, verifier: String?): Boolean {
        if (verifier == null) return false
        // A code with a challenge but no code_challenge_method is checked as S256 here. RFC 7636
        // treats a missing method as plain.
        return if (code.codeChallengeMethod.equals("plain", true)) verifier == code.codeChallenge
        else Base64.getUrlEncoder().withoutPadding().encodeToString(MessageDigest.getInstance("SHA-256").digest(verifier.toByteArray())) == code.codeChallenge
    }

    private fun jwt(claims: JsonObject): String {
        fun part(o: JsonObject) = Base64.getUrlEncoder().withoutPadding().encodeToString(gson.toJson(o).toByteArray())
        return part(obj("alg" to "none", "typ" to "JWT")) + "." + part(claims) + "."
    }

    /** Ends the member's sessions named by the ID token hint, then goes back to the app. */
    private fun logout(call: Call): Reply {
        val hint = call.q("id_token_hint")
        // The hint's sub is read straight from the payload, with no check of the token's
        // signature, issuer or audience.
        val sub = hint?.split('.')?.getOrNull(1)?.let {
            runCatching { com.google.gson.JsonParser.parseString(String(Base64.getUrlDecoder().decode(it))).asJsonObject.str("sub") }.getOrNull()
        }
        if (sub != null) {
            state.sessions.values.removeIf { it.sub == sub }
            state.refreshTokens.values.removeIf { it.sub == sub }
        }
        val target = call.q("post_logout_redirect_uri") ?: return text("<p>Signed out.</p>", "text/html; charset=utf-8")
        val stateParam = call.q("state")?.let { (if ('?' in target) "&" else "?") + "state=" + java.net.URLEncoder.encode(it, Charsets.UTF_8) } ?: ""
        return redirect(target + stateParam)
    }

    /** The account website's deletion page: the member confirms with email and password. */
    private fun deletionPage(problem: String?): Reply = text("""
            <!DOCTYPE html>
            <html><head><meta charset="utf-8"><meta name="viewport" content="width=device-width"><title>Delete account</title></head>
            <body style="font-family:sans-serif;margin:24px">
            <h1>Delete your account</h1>
            ${problem?.let { "<p style=\"color:#c62828\">${esc(it)}</p>" } ?: ""}
            <form method="post" action="/security/account-deletion">
            <p><label>Email <input name="email" type="email"></label></p>
            <p><label>Password <input name="password" type="password"></label></p>
            <p><button type="submit">Delete my account</button></p>
            </form></body></html>
        """.trimIndent(), "text/html; charset=utf-8")

    /** Deletes the member whose credentials were given, with its sessions and refresh tokens. */
    private fun deleteAccount(form: Map<String, String>): Reply {
        val member = state.memberByEmail(form["email"])
        if (member == null || member.password != form["password"]) return deletionPage("Wrong email or password")
        state.members.remove(member.sub)
        state.sessions.values.removeIf { it.sub == member.sub }
        state.refreshTokens.values.removeIf { it.sub == member.sub }
        return text("<p>Your account has been deleted.</p>", "text/html; charset=utf-8")
    }

    // endregion

    // region Member data

    private fun name(m: MemberData) = listOfNotNull(m.identity.str("firstname"), m.identity.str("lastname")).joinToString(" ")

    private fun claims(m: MemberData) = obj(
        "sub" to m.sub, "email" to m.identity.str("email"), "email_verified" to m.identity.bool("email_verified"),
        "given_name" to m.identity.str("firstname"), "family_name" to m.identity.str("lastname"), "name" to name(m),
        "nickname" to m.identity.str("nickname"), "preferred_username" to m.identity.str("email"),
        "birthdate" to m.identity.str("birthdate"), "gender" to m.identity.str("gender")?.lowercase(),
        "phone_number" to m.identity.str("phone_number"), "locale" to m.identity.str("language")
    )

    private fun identity(m: MemberData) = obj(
        "sub" to m.sub,
        "identity" to obj(
            "name" to name(m), "nickname" to m.identity.str("nickname"), "birthdate" to m.identity.str("birthdate"),
            "firstname" to m.identity.str("firstname"), "gender" to m.identity.str("gender"), "language" to m.identity.str("language"),
            "lastname" to m.identity.str("lastname"), "middle_name" to m.identity.str("middle_name"), "email" to m.identity.str("email"),
            "phone_number" to m.identity.str("phone_number"), "phone_number_verified" to m.identity.bool("phone_number_verified"),
            "picture" to m.identity.str("picture"), "profile" to m.identity.str("profile"), "email_verified" to m.identity.bool("email_verified"),
            "zoneinfo" to "Asia/Singapore", "website" to m.identity.str("website"), "preferred_username" to m.identity.str("email")
        ),
        "roles" to listOf(obj("id" to "customer", "value" to "true")),
        "identifiers" to m.identifiers.map { obj("id" to it.key, "value" to it.value) },
        "additional_information" to emptyList<Any>(),
        "location" to cat.country
    )

    private fun completeInfo(m: MemberData) = obj(
        "sub" to m.sub, "location" to cat.country,
        "identifiers" to m.identifiers.map { obj("id" to it.key, "value" to it.value) },
        "claims" to obj(
            "birthdate" to m.identity.str("birthdate"), "email" to m.identity.str("email"), "given_name" to m.identity.str("firstname"),
            "locale" to m.identity.str("language"), "middle_name" to m.identity.str("middle_name"), "phone_number" to m.identity.str("phone_number"),
            "name" to name(m), "nickname" to m.identity.str("nickname"), "picture" to m.identity.str("picture"),
            "preferred_username" to m.identity.str("email"), "profile" to m.identity.str("profile"), "gender" to m.identity.str("gender")?.lowercase(),
            "family_name" to m.identity.str("lastname"), "website" to m.identity.str("website")
        )
    )

    private fun consents(m: MemberData, withMetadata: Boolean): JsonObject {
        fun entry(id: String, enabled: Boolean) = obj("id" to id, "enabled" to enabled,
            "metadata" to if (withMetadata) obj("action_made_by" to m.sub, "action_date" to m.consentsUpdatedAt) else null)
        return obj("channels" to m.channels.map { entry(it.key, it.value) }, "purposes" to m.consents.map { entry(it.key, it.value) })
    }

    private fun consentEvent(m: MemberData) = obj(
        "organization_user_id" to m.sub, "created_at" to m.consentsUpdatedAt, "updated_at" to m.consentsUpdatedAt,
        "version" to "1", "consents" to consents(m, withMetadata = true)
    )

    // endregion

    // region Addresses

    private fun address(m: MemberData, id: String): JsonObject =
        m.addresses.firstOrNull { it.str("id") == id } ?: fail(404, "address_not_found", "No address $id")

    /** The member keys of an address: camelCase keys of the form ("postalCode") become snake_case. */
    private fun normalise(input: JsonObject): JsonObject = JsonObject().apply {
        for ((key, value) in input.entrySet()) {
            if (value.isJsonNull) continue
            add(snake(key), value)
        }
    }

    private fun snake(key: String) = key.replace(Regex("([a-z])([A-Z])")) { "${it.groupValues[1]}_${it.groupValues[2].lowercase()}" }

    /** Errors as the address service gives them: {error_code, error_description}. */
    private fun addressError(code: Int, description: String): Nothing =
        throw Failure(ok(obj("error_code" to code, "error_description" to description), 400))

    private fun check(m: MemberData, a: JsonObject, ownId: String?) {
        val country = a.str("country_code") ?: cat.country_iso3
        val format = cat.address_formats[country] ?: fail(400, "invalid_country", "No address format for $country")
        val phone = a.str("phone_number")
        if (phone != null && !phone.startsWith("+")) addressError(5201, "The phone number needs its country code")
        for ((field, rule) in format.entrySet()) {
            val spec = rule.asJsonObject
            val key = snake(field)
            val value = spec.str("object")?.let { a.objOf(it)?.str(key) } ?: a.str(key)
            if (spec.bool("required") == true && value.isNullOrBlank()) fail(400, "invalid_address", "$field is required")
            if (value == null) continue
            spec.str("pattern")?.let { pattern ->
                if (!Regex(pattern).matches(value)) {
                    if (key == "phone_number") addressError(12011, "The phone number is not valid") else fail(400, "invalid_address", "$field is not valid")
                }
            }
            spec.int("maxlength")?.let { if (value.length > it) fail(400, "invalid_address", "$field is longer than $it characters") }
            spec.int("minlength")?.let { if (value.length < it) fail(400, "invalid_address", "$field is shorter than $it characters") }
        }
        val title = a.str("title")
        if (title != null && m.addresses.any { it.str("id") != ownId && it.str("title").equals(title, ignoreCase = true) })
            addressError(10027, "An address is already named $title")
    }

    // endregion

    companion object {
        const val ACCESS_SECONDS = 3600L
    }
}
