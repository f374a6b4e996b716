/*
 * Declares the Retrofit calls for sign-in and update checks: each is a suspend POST returning the
 * raw Response, so callers must check its status themselves.
 */
package net.valdatix.alltkpos.data.api

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Url

interface AuthApiService {

    /**
     * The full target address comes from url on each call, not from the base URL.
     */
    @POST
    suspend fun checkUser(@Url url: String, @Body request: CheckUserRequest): Response<LoginResponse>

    @POST
    suspend fun login(@Url url: String, @Body request: LoginRequest): Response<LoginResponse>

    @POST("load_request.php")
    suspend fun loadRequest(@Body request: LoadRequestPayload): Response<LoadRequestResponse>

    @POST("check_update.php")
    suspend fun checkUpdate(@Body request: CheckUpdatePayload): Response<CheckUpdateResponse>
}
