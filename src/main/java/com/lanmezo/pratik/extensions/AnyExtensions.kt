package com.lanmezo.pratik.extensions

import com.google.gson.GsonBuilder

/**
 * This object as JSON.
 *
 * @param serializeNulls writes null fields too
 * @param prettyPrinting indents the output
 */
fun Any.toJson(serializeNulls: Boolean, prettyPrinting: Boolean): String =
    GsonBuilder().apply {
        if (serializeNulls) serializeNulls()
        if (prettyPrinting) setPrettyPrinting()
    }.create().toJson(this)
