/*
 * Base view model that keeps one LiveData per request and fills it through post, which prefixes
 * each path with API_HOST and passes params and an optional success callback on to the library
 * request function. Subclasses add their own LiveData fields and call post the same way.
 * userDownload does not use post: it streams a file through the shared OkHttp client into the
 * app's external cache directory. It reports START first, then either SUCCESS with the saved path
 * or FAILURE with the exception, all on userDownloadLiveData.
 */
package com.alderio.boon.base

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.alderio.boon.app.API_HOST
import com.alderio.boon.app.APP_IS_UPDATE
import com.alderio.boon.app.NEW_APPS_GET_KEFU_INFO
import com.alderio.boon.app.PERSONAL_GET_EXCHANGE_CODE_LIST
import com.alderio.boon.entity.AppUpdate
import com.alderio.boon.entity.GameExchange
import com.alderio.boon.entity.ServiceInfo
import com.module.lemlin.http.HttpResponseBody
import com.module.lemlin.http.HttpResponseData
import com.module.lemlin.http.Status
import com.module.lemlin.http.request
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.Request
import rxhttp.RxHttpPlugins
import java.io.File

/**
 * Every LiveData here holds a body carrying status and error around response data whose data field
 * is of type T.
 */
typealias ResponseLiveData<T> = MutableLiveData<HttpResponseBody<HttpResponseData<T>>>

open class BaseViewModel(application: Application) : AndroidViewModel(application) {

    val userAppUpdateLiveData = ResponseLiveData<AppUpdate>()
    val userDownloadLiveData = ResponseLiveData<String>()
    val userServiceLiveData = ResponseLiveData<ServiceInfo>()
    val userExchangeCodeListLiveData = ResponseLiveData<MutableList<GameExchange>>()

    // path is relative because API_HOST is put in front, so callers pass only the endpoint
    // constants; params go on as name-value pairs, and onSuccess does nothing unless given.
    protected inline fun <reified T> post(
        liveData: ResponseLiveData<T>,
        path: String,
        vararg params: Pair<String, Any?>,
        crossinline onSuccess: (HttpResponseData<T>) -> Unit = {}
    ) = request(liveData, API_HOST + path, *params, onSuccess = onSuccess)

    // The coroutine runs in viewModelScope, so if the view model is cleared during the delay, it
    // is cancelled and no request is sent.
    fun userAppUpDate(delayMillis: Long) = viewModelScope.launch {
        delay(delayMillis)
        post(userAppUpdateLiveData, APP_IS_UPDATE)
    }

    fun userDownload(url: String, onProgress: (Int) -> Unit) = viewModelScope.launch {
        // START is set on the main thread before any IO starts, so observers can show progress at
        // once.
        userDownloadLiveData.value = HttpResponseBody(Status.START)
        userDownloadLiveData.value = try {
            val file = withContext(Dispatchers.IO) {
                val call = RxHttpPlugins.getOkHttpClient().newCall(Request.Builder().url(url).build())
                // use closes the response when the block ends; a non-2xx reply throws an
                // IllegalStateException, which the catch below turns into FAILURE.
                call.execute().use { response ->
                    if (!response.isSuccessful) throw IllegalStateException("下载失败：HTTP ${response.code}")
                    val body = response.body!!
                    // The file name is the text after the last '/' of the URL, e.g. a URL ending
                    // in /app.apk is saved as app.apk in externalCacheDir.
                    val file = File(getApplication<Application>().externalCacheDir, url.substringAfterLast('/'))
                    body.byteStream().use { input ->
                        file.outputStream().use { output ->
                            val buffer = ByteArray(8192)
                            // The length is at least 1, so the percentage below never divides by
                            // zero when the reported length is 0 or unknown.
                            val length = body.contentLength().coerceAtLeast(1)
                            var total = 0L
                            var shown = -1
                            var read = input.read(buffer)
                            while (read >= 0) {
                                output.write(buffer, 0, read)
                                total += read
                                val progress = (total * 100 / length).toInt()
                                // Only a changed percentage is sent to the main thread: for a
                                // 100000-byte body, the first 8192-byte read reports 8, and later
                                // reads report again only when the whole percent moves.
                                if (progress != shown) launch(Dispatchers.Main) { onProgress(progress) }
                                shown = progress
                                read = input.read(buffer)
                            }
                        }
                    }
                    file
                }
            }
            // The data is the saved file path; this 200 is written here and does not come from the
            // HTTP reply.
            HttpResponseBody(Status.SUCCESS, HttpResponseData(200, data = file.path))
        } catch (e: Exception) {
            HttpResponseBody(Status.FAILURE, error = e)
        }
    }

    fun userService() = post(userServiceLiveData, NEW_APPS_GET_KEFU_INFO)

    fun userExchangeCodeList() = post(userExchangeCodeListLiveData, PERSONAL_GET_EXCHANGE_CODE_LIST)
}
