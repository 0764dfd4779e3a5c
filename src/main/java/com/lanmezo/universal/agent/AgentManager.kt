/*
 * Keeps the agent, consent, use cases and code as Gson JSON in private shared preferences, one key
 * each, and parses them again on every read. refresh sends the stored agent's token to the agent
 * endpoint and, when a body comes back, rewrites the keys and posts each part on the bus.
 * unregister calls the delete endpoint and, on success, clears the store. Both answer on the main
 * thread, and both fail at once with "No agent registered" when no agent is stored.
 */
package com.lanmezo.universal.agent

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lanmezo.httpclient.LanmeZoHeaders
import com.lanmezo.httpclient.di.HttpClientModule
import com.lanmezo.universal.Universal
import com.lanmezo.universal.api.AgentResponse
import com.lanmezo.universal.api.UniversalApi
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.lang.reflect.Type

/**
 * The agent Universal holds as registered, with its consent, use cases and code, persisted; refresh
 * and unregister go to the Universal API.
 */
class AgentManager internal constructor(context: Context) {
    private val preferences = context.getSharedPreferences("universal_agent", Context.MODE_PRIVATE)
    private val gson = Gson()
    private val main = Handler(Looper.getMainLooper())

    private fun <T> read(key: String, type: Type): T? = preferences.getString(key, null)?.let { gson.fromJson<T>(it, type) }

    fun isAvailable(): Boolean = get() != null

    fun get(): Agent? = read(AGENT, Agent::class.java)

    fun consent(): Consent? = read(CONSENT, Consent::class.java)

    /**
     * A TypeToken keeps the List's element type, which a plain class literal would lose.
     */
    fun usecases(): List<Usecase>? = read(USECASES, object : TypeToken<List<Usecase>>() {}.type)

    fun code(): Code? = read(CODE, Code::class.java)

    /**
     * Built on each call, so a changed base URL or interceptor in the settings takes effect on the
     * next request.
     */
    private fun api() = HttpClientModule.create(UniversalApi::class.java, Universal.settings().apiBaseUrl().get(), Universal.settings().apiInterceptor().get())

    private fun authorization(agent: Agent) = LanmeZoHeaders.Authorization.Bearer(agent.token()).toString()

    /** Fetches the agent again and holds what the API answers. */
    fun refresh(callback: RefreshCallback) {
        val agent = get() ?: return callback.onRefreshError(RefreshCallback.Error("No agent registered"))
        api().agent(authorization(agent)).enqueueOnMain { response, failure ->
            val body = response?.body()
            // A null body covers both a failed request and an unsuccessful or empty reply. The
            // message is the throwable's text or, without one, for example "HTTP 401".
            if (body == null) {
                callback.onRefreshError(RefreshCallback.Error(failure?.toString() ?: "HTTP ${response?.code()}"))
            } else {
                // The new values are stored before the callback runs, so the callback already sees
                // them through get().
                hold(body)
                callback.onRefreshSuccess(RefreshCallback.Success())
            }
        }
    }

    /** Deletes the agent on the API, then forgets it. */
    fun unregister(callback: UnregisterCallback) {
        val agent = get() ?: return callback.onUnregisterError(UnregisterCallback.Error("No agent registered"))
        api().unregister(authorization(agent)).enqueueOnMain { response, failure ->
            if (response?.isSuccessful == true) {
                // Removes every key of this store, not just the agent.
                preferences.edit().clear().apply()
                Universal.post(UnregistrationEvent())
                callback.onUnregisterSuccess(UnregisterCallback.Success())
            } else {
                callback.onUnregisterError(UnregisterCallback.Error(failure?.toString() ?: "HTTP ${response?.code()}"))
            }
        }
    }

    /** Runs the call and hands its response, or its failure, to [onResult] on the main thread. */
    private fun <T> Call<T>.enqueueOnMain(onResult: (Response<T>?, Throwable?) -> Unit) = enqueue(object : Callback<T> {
        // Posting to the main Handler runs onResult on the main thread, whatever thread Retrofit
        // answers on.
        override fun onResponse(call: Call<T>, response: Response<T>) {
            main.post { onResult(response, null) }
        }

        override fun onFailure(call: Call<T>, t: Throwable) {
            main.post { onResult(null, t) }
        }
    })

    private fun hold(response: AgentResponse) {
        preferences.edit().apply {
            // A null part removes its key, so a reply without a code forgets the code held before.
            listOf(AGENT to response.agent, CONSENT to response.consent, USECASES to response.usecases, CODE to response.code)
                .forEach { (key, value) -> if (value == null) remove(key) else putString(key, gson.toJson(value)) }
        }.apply()
        // Only the non-null parts are posted, and the use case list goes out wrapped in Usecases.
        // For example, a reply with only an agent and use cases posts an Agent and a Usecases.
        listOfNotNull(response.agent, response.consent, response.usecases?.let { Usecases(it) }, response.code)
            .forEach { Universal.post(it) }
    }

    private companion object {
        const val AGENT = "agent"
        const val CONSENT = "consent"
        const val USECASES = "usecases"
        const val CODE = "code"
    }
}
