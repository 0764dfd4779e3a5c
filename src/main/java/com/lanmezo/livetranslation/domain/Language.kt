package com.lanmezo.livetranslation.domain

/** A language the live translation can translate into: its code (such as "fr") and its name. */
data class Language(val code: String, val name: String) {
    override fun toString() = name
}
