/*
 * Retrofit 1 description of the API, in which each method maps to one HTTP call. Methods that take
 * a Callback run asynchronously and hand that callback either the parsed body or a RetrofitError.
 * log takes no Callback and runs on the calling thread. Form calls send their map entries as
 * url-encoded body fields.
 */
package com.melrelin.vdp.rest.service;

import com.melrelin.vdp.rest.model.ForgotResponse;
import com.melrelin.vdp.rest.model.IssuesRequest;
import com.melrelin.vdp.rest.model.LibraryResponse;
import com.melrelin.vdp.rest.model.LoginResponse;
import com.melrelin.vdp.rest.model.PaymentResponse;
import com.melrelin.vdp.rest.model.PaymentState;
import com.melrelin.vdp.rest.model.PublicationResponse;
import com.melrelin.vdp.rest.model.RequestBanner;
import com.melrelin.vdp.rest.model.UpdateResponse;
import com.melrelin.vdp.rest.model.UserLibrary;

import java.util.Map;

import net.pelretor.appusers.rest.model.AuthResponse;
import net.pelretor.appusers.rest.model.VersionResponse;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

public interface PelretorService {

    /**
     * auth and getToken take the same kind of form map and share one AuthResponse reply type.
     */
    @FormUrlEncoded
    @POST("/auth")
    void auth(@FieldMap Map<String, String> params, Callback<AuthResponse> callback);

    @FormUrlEncoded
    @POST("/token")
    void getToken(@FieldMap Map<String, String> params, Callback<AuthResponse> callback);

    @GET("/version/{code}")
    void version(@Path("code") int code, Callback<VersionResponse> callback);

    /**
     * The publication id is a String here but an int in publication and userSubscription. It is
     * URL-encoded into the path.
     */
    @GET("/publication/{publicationId}/issues")
    void issue(@Path("publicationId") String publicationId, Callback<IssuesRequest> callback);

    @GET("/banner")
    void banner(Callback<RequestBanner> callback);

    @GET("/user/library")
    void userLibrary(Callback<UserLibrary> callback);

    @GET("/user/subscription/{productId}")
    void userSubscription(@Path("productId") int productId, Callback<PublicationResponse> callback);

    @GET("/publication/{productId}/products")
    void publication(@Path("productId") int productId, Callback<LibraryResponse> callback);

    /**
     * Payment flow: paymentSession opens a session, and then paymentStateControl and paymentFinish
     * address that session by the id from its reply.
     */
    @FormUrlEncoded
    @POST("/payment/session")
    void paymentSession(@FieldMap Map<String, String> params, Callback<PaymentResponse> callback);

    @GET("/payment/session/{sessionId}/state")
    void paymentStateControl(@Path("sessionId") String sessionId, Callback<PaymentState> callback);

    @FormUrlEncoded
    @POST("/payment/session/{sessionId}/finish")
    void paymentFinish(@Path("sessionId") String sessionId, @FieldMap Map<String, String> params,
                       Callback<PaymentState> callback);

    /**
     * login, register and fbLogin all share the LoginResponse reply, which carries a token and a
     * user.
     */
    @FormUrlEncoded
    @POST("/user/login")
    void login(@FieldMap Map<String, String> params, Callback<LoginResponse> callback);

    @FormUrlEncoded
    @POST("/user/register")
    void register(@FieldMap Map<String, String> params, Callback<LoginResponse> callback);

    @FormUrlEncoded
    @POST("/user/login/facebook")
    void fbLogin(@FieldMap Map<String, String> params, Callback<LoginResponse> callback);

    @FormUrlEncoded
    @POST("/user/forgot")
    void forgot(@FieldMap Map<String, String> params, Callback<ForgotResponse> callback);

    /**
     * The reply has the same shape as a login reply, carrying the token and the user.
     */
    @FormUrlEncoded
    @POST("/user/update/{id}")
    void update(@Path("id") String id, @FieldMap Map<String, String> params, Callback<UpdateResponse> callback);

    /**
     * Synchronous: it blocks until the reply arrives, so it cannot be called on the Android main
     * thread. Failures surface as a thrown RetrofitError.
     */
    @GET("/log")
    Response log(@Query("action") String action, @Query("type") String type, @Query("id") String id,
                 @Query("user") String user);
}
