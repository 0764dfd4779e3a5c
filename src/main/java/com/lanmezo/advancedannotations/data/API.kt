package com.lanmezo.advancedannotations.data

import io.reactivex.rxjava3.core.Single
import retrofit2.http.GET
import retrofit2.http.Url

interface API {

    /**
     * Fetches the annotation settings from [url], a full URL.
     */
    @GET
    fun fetchSettings(@Url url: String): Single<AnnotationSettingsEntity>
}
