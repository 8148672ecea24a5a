// Stand-in for RxHttp's RxHttpPlugins (not served): keeps the OkHttpClient and the param-assembly hook
// that every request runs before OkHttp sends it.
package rxhttp

import okhttp3.OkHttpClient
import rxhttp.wrapper.param.Param

object RxHttpPlugins {
    private var okHttpClient = OkHttpClient()
    private var onParamAssembly: (Param) -> Unit = {}
    private var debug = false

    fun init(okHttpClient: OkHttpClient) = apply { this.okHttpClient = okHttpClient }

    fun setOnParamAssembly(onParamAssembly: (Param) -> Unit) = apply { this.onParamAssembly = onParamAssembly }

    fun setDebug(debug: Boolean) = apply { this.debug = debug }

    fun getOkHttpClient(): OkHttpClient = okHttpClient

    internal fun execute(param: Param): String {
        onParamAssembly(param)
        okHttpClient.newCall(param.buildRequest()).execute().use {
            val body = it.body!!.string()
            if (debug) println("RxHttp ${param.url} ${param.params} -> ${it.code} $body")
            if (!it.isSuccessful) throw IllegalStateException("HTTP ${it.code}")
            return body
        }
    }
}
