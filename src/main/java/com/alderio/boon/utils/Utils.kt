/*
 * Device helpers: reading a text entry from the installed APK, writing a bitmap as a PNG into the
 * public Pictures folder, and a coroutine countdown driven by callbacks.
 */
package com.alderio.boon.utils

import android.content.Context
import android.graphics.Bitmap
import android.media.MediaScannerConnection
import android.os.Environment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.io.File
import java.util.zip.ZipFile

object ApkFile {
    /**
     * 读取安装包内 entryName 的文本，没有时返回 null
     */
    fun readMETAINFO(context: Context, entryName: String): String? = try {
        // sourceDir is the installed APK, opened as a zip; use closes it even when the entry is
        // missing.
        ZipFile(context.applicationInfo.sourceDir).use { zip ->
            zip.getEntry(entryName)?.let { entry -> zip.getInputStream(entry).bufferedReader().use { it.readText() } }
        }
    } catch (e: Exception) {
        null
    }
}

fun saveImageToGallery(context: Context, bitmap: Bitmap, fileName: String): Boolean = try {
    // The mkdirs result is ignored because it is false when the folder already exists.
    val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).apply { mkdirs() }
    val file = File(dir, fileName)
    // Opening the stream truncates any file with the same name; quality 100 has no effect on PNG,
    // which is lossless.
    val saved = file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    // Scanning happens only after a successful write, so the gallery indexes the new file.
    if (saved) MediaScannerConnection.scanFile(context, arrayOf(file.path), null, null)
    saved
} catch (e: Exception) {
    false
}

/**
 * 倒计时：onStart 后每秒回调剩余秒数，结束时 onFinish
 */
fun countdown(seconds: Int, scope: CoroutineScope, onTick: (Int) -> Unit, onStart: () -> Unit, onFinish: () -> Unit): Job =
    scope.launch {
        onStart()
        // Each tick comes before its one-second delay: seconds 3 gives 3, 2 and 1 at 0, 1 and 2
        // seconds, then onFinish at 3. A value of 0 or less skips the ticks and finishes at once.
        // Cancelling the returned Job during a delay stops the loop before onFinish runs.
        for (time in seconds downTo 1) {
            onTick(time)
            delay(1000)
        }
        onFinish()
    }
