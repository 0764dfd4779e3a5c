/*
 * Implements the domain repository by fetching settings from the API at the configured URL and
 * mapping the response to domain settings.
 */
package com.lanmezo.advancedannotations.data

import com.lanmezo.advancedannotations.AdvancedAnnotationsAPI
import com.lanmezo.advancedannotations.domain.AdvancedAnnotationsRepository
import com.lanmezo.advancedannotations.domain.settings.Setting
import io.reactivex.rxjava3.core.Single

class AdvancedAnnotationsRepositoryImpl(
    private val api: API,
    private val settingsUrl: AdvancedAnnotationsAPI.AdvancedAnnotationsSettingsUrl
) : AdvancedAnnotationsRepository {

    override fun fetchSettings(): Single<List<Setting>> {

        // When no URL is configured, it emits an empty list and does not call the API.
        return settingsUrl.url
            ?.let { url ->
                api.fetchSettings(url).map { it.mapToDomain() }
            } ?: Single.fromCallable { emptyList<Setting>() }
    }
}
