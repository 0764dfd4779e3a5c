/*
 * A domain contract that loads the settings as one asynchronous list.
 */
package com.lanmezo.advancedannotations.domain

import com.lanmezo.advancedannotations.domain.settings.Setting
import io.reactivex.rxjava3.core.Single

interface AdvancedAnnotationsRepository {
    fun fetchSettings(): Single<List<Setting>>
}
