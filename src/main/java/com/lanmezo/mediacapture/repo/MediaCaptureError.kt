/*
 * An error message with, when known, the exception that caused it.
 */
package com.lanmezo.mediacapture.repo

data class MediaCaptureError(val message: String?, val cause: Throwable? = null)
