package com.lanmezo.universal.api

import com.lanmezo.httpclient.LanmeZoHeaders
import com.lanmezo.universal.agent.Agent
import com.lanmezo.universal.agent.Code
import com.lanmezo.universal.agent.Consent
import com.lanmezo.universal.agent.Usecase
import com.lanmezo.universal.guest.HttpAcdRequest
import com.lanmezo.universal.model.Session
import retrofit2.Call
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The agent and guest calls of the Universal API.
 */
interface UniversalApi {
    @GET("agent")
    fun agent(@Header(LanmeZoHeaders.Authorization.Key) authorization: String): Call<AgentResponse>

    @DELETE("agent")
    fun unregister(@Header(LanmeZoHeaders.Authorization.Key) authorization: String): Call<Void>

    /** The session a call link opens */
    @GET("session")
    fun session(@Query("url") url: String): Call<Session>

    /** The guest's place in the use case's HTTP queue */
    @GET("acd/{usecase}")
    fun acd(@Path("usecase") usecase: String): Call<HttpAcdRequest>
}

class AgentResponse(
    val agent: Agent?,
    val consent: Consent?,
    val usecases: List<Usecase>?,
    val code: Code?,
)
