/*
 * Holds the settings repository for the annotation code, with no other behaviour.
 */
package com.lanmezo.advancedannotations.domain.settings

import com.lanmezo.advancedannotations.domain.AdvancedAnnotationsRepository

class SettingsInteractor(val repository: AdvancedAnnotationsRepository)
