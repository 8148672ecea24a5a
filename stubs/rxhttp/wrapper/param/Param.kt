// Stand-in for RxHttp's Param (not served): a form POST that RxHttpPlugins' hook can extend.
package rxhttp.wrapper.param

import okhttp3.FormBody
import okhttp3.Request
import rxhttp.RxHttpPlugins

class Param(val url: String) {
    val headers = linkedMapOf<String, String>()
    val params = linkedMapOf<String, String>()

    fun addHeader(key: String, value: String?) = apply { if (value != null) headers[key] = value }

    fun add(key: String, value: Any?) = apply { if (value != null) params[key] = value.toString() }

    fun execute(): String = RxHttpPlugins.execute(this)

    /**
     * Always a form POST; RxHttp's Param also builds GET and JSON requests.
     */
    internal fun buildRequest(): Request = Request.Builder().url(url).apply {
        headers.forEach { (key, value) -> addHeader(key, value) }
    }.post(FormBody.Builder().apply { params.forEach { (key, value) -> add(key, value) } }.build()).build()
}
