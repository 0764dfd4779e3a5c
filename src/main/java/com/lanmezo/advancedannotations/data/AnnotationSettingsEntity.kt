package com.lanmezo.advancedannotations.data

class AnnotationSettingsEntity(
    val settings: List<SettingEntity>
)

/**
 * One annotation setting as served: [pcx] and [pcy] are percentages; any field may be missing.
 */
class SettingEntity(
    val svgs: List<String>?,
    val pcx: Float?,
    val pcy: Float?,
    val width: Int?,
    val height: Int?,
    val period: Int?
)
