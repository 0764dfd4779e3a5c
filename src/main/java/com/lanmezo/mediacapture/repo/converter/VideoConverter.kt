/*
 * Wraps an Android context and has no other members.
 */
package com.lanmezo.mediacapture.repo.converter

import android.content.Context

class VideoConverter(val context: Context)
