/*
 * Maps fetched settings entities to domain Setting values, one per entity, and falls back to
 * pointerSetting whenever an entity lacks svgs, pcx, pcy, width or height.
 */
package com.lanmezo.advancedannotations.data

import com.lanmezo.advancedannotations.domain.settings.Setting
import com.lanmezo.advancedannotations.domain.settings.pointerSetting

internal fun AnnotationSettingsEntity.mapToDomain(): List<Setting> {
    return settings.map(SettingEntity::mapToDomain)
}

private fun SettingEntity.mapToDomain(): Setting {
    return when {
        // Otherwise pcx and pcy are divided by 100, so 50 becomes 0.5f.
        svgs == null || pcx == null || pcy == null || width == null || height == null -> pointerSetting
        else ->  Setting(
            svgs.map(String::mapToDomain),
            pcx / 100f,
            pcy / 100f,
            width,
            height,
            period
        )
    }
}

private fun String.mapToDomain() = Setting.SVG(this)
