package com.lanmezo.session

import com.google.gson.TypeAdapter
import com.google.gson.annotations.JsonAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

/**
 * What a session refers to on the Universal API: its use case, the queue it calls through and the
 * consent its guest is asked for.
 */
class Reference {

    class UseCase(
        @JvmField val id: String? = null,
        /** Seconds a queued request may wait for an agent; 0 or less waits without end */
        @JvmField val acdRequestTimeout: Int = 0,
        /** The meeting point the guest's call joins */
        @JvmField val meetingPoint: String? = null,
        @JvmField val acd: Acd? = null,
        private val guest: Guest? = null,
    ) {
        fun guest(): Guest = guest ?: Guest()

        /** The queue: the RTC engine's (account and queue ids) or, with [http], the Universal API's */
        class Acd(
            @JvmField val http: Boolean = false,
            @JvmField val accountId: Long = 0,
            @JvmField val queueId: Long = 0,
        )

        class Guest(@JvmField val consent: Consent? = null)

        class Consent(
            @JvmField @field:JsonAdapter(Status.Adapter::class) var status: Status = Status.Pending,
            @JvmField val title: String? = null,
            @JvmField val message: String? = null,
            @JvmField val positiveButton: String? = null,
            @JvmField val negativeButton: String? = null,
            @JvmField val termsLabel: String? = null,
            @JvmField val termsUrl: String? = null,
        ) {
            fun isPending() = status == Status.Pending

            sealed class Status(val value: String) {
                object Pending : Status("pending")
                object Accepted : Status("accepted")
                object Refused : Status("refused")

                override fun toString() = value

                /** Reads and writes a status as its name in the API's JSON */
                class Adapter : TypeAdapter<Status>() {
                    override fun write(out: JsonWriter, status: Status?) {
                        out.value(status?.value)
                    }

                    override fun read(reader: JsonReader): Status = when (reader.nextString()) {
                        Accepted.value -> Accepted
                        Refused.value -> Refused
                        else -> Pending
                    }
                }
            }
        }
    }
}
