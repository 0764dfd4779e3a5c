package com.lanmezo.universal.di

import com.lanmezo.livetranslation.domain.Language

/** Holds what the SDK's parts share; the reference component keeps the guest's choices. */
class SDKInjector private constructor() {
    val referenceComponent = ReferenceComponent()

    class ReferenceComponent {
        val liveTranslationAPI = LiveTranslationAPI()
    }

    /** The live-translation language the guest chose; the call is made with it. */
    class LiveTranslationAPI {
        @Volatile
        var language: Language? = null
            private set

        fun selectLanguage(language: Language) {
            this.language = language
        }
    }

    companion object {
        @JvmStatic
        val sdkInjector = SDKInjector()
    }
}
