/*
 * Declares three form-encoded POST endpoints relative to the client's base address; each sends its
 * map as form fields and returns a Call whose body Gson turns into the matching response class.
 */
package com.telvivel.live.gmtv.api

import com.telvivel.live.gmtv.response.Advert_list
import com.telvivel.live.gmtv.response.StreamResponse
import com.telvivel.live.gmtv.response.Update_Response
import retrofit2.Call
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface ApiInterface {

    @FormUrlEncoded
    @POST("getbanner")
    fun getbanner(@FieldMap map: HashMap<String, String>): Call<Advert_list>?

    @FormUrlEncoded
    @POST("GetChannelDetails")
    fun GetChannelDetails(@FieldMap map: HashMap<String, String>): Call<StreamResponse?>

    @FormUrlEncoded
    @POST("Appversion")
    fun Appversion(@FieldMap map: HashMap<String, String>): Call<Update_Response>?
}
