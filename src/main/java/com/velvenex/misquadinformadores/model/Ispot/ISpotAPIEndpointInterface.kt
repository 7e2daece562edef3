/*
 * Retrofit declarations for three form-encoded POST endpoints, each returning a Call that the
 * caller must enqueue or execute, with each argument sent under its @Field name.
 */
package com.velvenex.misquadinformadores.model.Ispot

import com.velvenex.misquadinformadores.model.pojos.ISpotClientesResponse

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface ISpotAPIEndpointInterface {
    /**
     * Retrofit leaves a null pid out of the form body.
     */
    @FormUrlEncoded
    @POST("getappdirectpubli")
    fun getDirectAds(@Field("pid") clientID: String?): Call<DirectAdsResponse?>?

    @FormUrlEncoded
    @POST("adduser")
    fun addUser(
        @Field("pid") clientID: String?,
        @Field("sistem") so: String?,
        @Field("token") token: String?
    ): Call<ResponseBody?>?

    @FormUrlEncoded
    @POST("clientesRRHH")
    fun clientesRRHH(@Field("sinParametro") sinParametro: String?): Call<ISpotClientesResponse?>
}
