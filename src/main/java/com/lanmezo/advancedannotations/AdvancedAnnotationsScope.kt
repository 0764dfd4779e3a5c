package com.lanmezo.advancedannotations

import javax.inject.Scope

/**
 * One instance per annotations component.
 */
@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class AdvancedAnnotationsScope
