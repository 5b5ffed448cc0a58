/*
 * Retrofit contract for the auth server: posts a TokenRequest to get an AccessToken, and fetches
 * the user's details with an authorization header; each returns a Call to execute or enqueue.
 */
package net.quaritor.surf.network;

import app.auth.AccessToken;
import app.auth.TokenRequest;
import app.auth.UserDetail;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * Contract for Auth APIs
 */
public interface AuthApi {
    @POST("oauth/2.0/token")
    @NotNull
    Call<AccessToken> requestToken(@Body @NotNull TokenRequest request);

    /**
     * The caller passes the complete Authorization header value.
     */
    @GET("oidc/userinfo")
    @NotNull
    Call<UserDetail> fetchUserInfo(@Header("Authorization") @NotNull String authHeader);
}
