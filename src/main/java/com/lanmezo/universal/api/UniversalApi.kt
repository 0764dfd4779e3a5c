package com.lanmezo.universal.api

import com.lanmezo.httpclient.LanmeZoHeaders
import com.lanmezo.universal.agent.Agent
import com.lanmezo.universal.agent.Code
import com.lanmezo.universal.agent.Consent
import com.lanmezo.universal.agent.Usecase
import retrofit2.Call
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header

/**
 * The agent calls of the Universal API.
 */
interface UniversalApi {
    @GET("agent")
    fun agent(@Header(LanmeZoHeaders.Authorization.Key) authorization: String): Call<AgentResponse>

    @DELETE("agent")
    fun unregister(@Header(LanmeZoHeaders.Authorization.Key) authorization: String): Call<Void>
}

class AgentResponse(
    val agent: Agent?,
    val consent: Consent?,
    val usecases: List<Usecase>?,
    val code: Code?,
)
