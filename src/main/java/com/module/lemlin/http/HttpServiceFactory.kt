/*
 * Networking helpers: an OkHttp builder with 15-second connect and read timeouts, and a ViewModel
 * extension that runs a request in viewModelScope and reports its progress as HttpResponseBody
 * values through LiveData.
 */
package com.module.lemlin.http

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import rxhttp.wrapper.param.Param
import java.util.concurrent.TimeUnit

object HttpServiceFactory {
    fun client(): OkHttpClient.Builder = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(15, TimeUnit.SECONDS)
}

/**
 * Posts [params] to [url] through RxHttp and hands START, then SUCCESS (code 200) or FAILURE, to [liveData].
 */
inline fun <reified T> ViewModel.request(
    liveData: MutableLiveData<HttpResponseBody<HttpResponseData<T>>>,
    url: String,
    vararg params: Pair<String, Any?>,
    crossinline onSuccess: (HttpResponseData<T>) -> Unit = {}
): Job {
    // T is reified, so the TypeToken keeps the real type argument; without it, Gson would fill
    // data with generic maps.
    val type = object : TypeToken<HttpResponseData<T>>() {}.type
    return viewModelScope.launch {
        // viewModelScope runs on the main thread, so setValue is allowed and observers get START
        // before the result.
        liveData.value = HttpResponseBody(Status.START)
        liveData.value = try {
            val text = withContext(Dispatchers.IO) {
                // The blocking call runs on the IO dispatcher so it stays off the main thread.
                Param(url).apply { params.forEach { add(it.first, it.second) } }.execute()
            }
            val body: HttpResponseData<T> = Gson().fromJson(text, type)
            // A code other than 200 becomes an exception carrying msg, so it ends as FAILURE.
            if (body.code != 200) throw IllegalStateException(body.msg)
            // Runs before SUCCESS is set, and an exception thrown here also turns into FAILURE.
            onSuccess(body)
            HttpResponseBody(Status.SUCCESS, body)
        } catch (e: Exception) {
            // Any exception, whether from the network, parsing or onSuccess, reaches observers as
            // FAILURE with the error attached.
            HttpResponseBody(Status.FAILURE, error = e)
        }
    }
}
