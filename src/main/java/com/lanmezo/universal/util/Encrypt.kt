package com.lanmezo.universal.util

import net.midanex.sdk.Jni
import java.nio.ByteBuffer

/**
 * This text encrypted by the RTC engine.
 */
fun String.encrypt(): ByteBuffer = Jni.nEncrypt(this)
