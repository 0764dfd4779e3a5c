package com.lanmezo.extras.debug

import com.lanmezo.universal.util.encrypt
import java.io.File
import java.io.FileOutputStream
import java.nio.ByteBuffer
import kotlin.text.Charsets.UTF_8

/**
 * Deletes the children, nested subdirectories with their content, before the directory itself.
 */
fun File.deleteDirectory() {
    if (!this.exists() || !this.isDirectory) return

    this.listFiles()?.forEach { it.deleteRecursively() }
    this.delete()
}

/**
 * Writes an encrypted copy under dst with the same file name, overwriting any existing file there.
 */
fun File.encryptFile(dst: File): File {
    val outputFile = File(dst, this.name) // Create the file destination
    outputFile.run {

        // read the clear content
        val clear = this@encryptFile.readBytes().toString(UTF_8)

        // encrypt
        val encrypted = clear.encrypt()

        // save it
        val output = FileOutputStream(this).channel
        // The plain "-----\n" header is written before the encrypted bytes, so any reader must
        // skip it before decrypting.
        output.write(ByteBuffer.wrap("-----\n".toByteArray(UTF_8)))  // add fake prefix
        output.write(encrypted)
        output.close()
    }
    return outputFile
}
