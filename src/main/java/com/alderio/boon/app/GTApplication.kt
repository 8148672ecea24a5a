/*
 * Sets up the app process: a static initializer installs the default pull-to-refresh header and
 * footer builders, attachBaseContext installs MultiDex, and onCreate runs initSDK only after the
 * stored agreement flag is true. initSDK resolves the channel and the forced-login flag and saves
 * both to SPSConstance. It prefers a JSON properties entry read from the APK's META-INF and falls
 * back to manifest meta-data. It then configures RxHttp to add version, channel, user-agent and
 * user parameters as each request is assembled.
 */
package com.alderio.boon.app

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import androidx.multidex.MultiDex
import com.blankj.utilcode.util.AppUtils
import com.alderio.boon.R
import com.alderio.boon.utils.ApkFile
import com.module.lemlin.app.OwnerApplication
import com.module.lemlin.http.HttpServiceFactory
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.MaterialHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.json.JSONObject
import rxhttp.RxHttpPlugins

class GTApplication : OwnerApplication() {
    companion object {
        init {
            //设置全局的Header构建器
            SmartRefreshLayout.setDefaultRefreshHeaderCreator { context, _ ->
                MaterialHeader(context).setColorSchemeResources(R.color.colorMain)
            }
            // 设置全局的Footer构建器
            SmartRefreshLayout.setDefaultRefreshFooterCreator { context, _ ->
                ClassicsFooter(context)
            }
        }
    }

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        //初始化MultiDex
        MultiDex.install(base)
    }

    override fun onCreate() {
        super.onCreate()
        // Comparing with true treats an unset flag the same as false, so setup is skipped until
        // agreement is stored.
        if (SPSConstance.isReadAgree == true) {
            initSDK()
        }
    }

    fun initSDK(): Boolean {
        //初始化配置
        //1.获取channel
        val info: String? = ApkFile.readMETAINFO(this, "META-INF/gtboon.channel.properties")
        // With no META-INF entry, the manifest meta-data supplies the values, defaulting to
        // "DEFAULT" and false.
        if (info.isNullOrEmpty()) {
            val applicationInfo: ApplicationInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA)
            SPSConstance.channel = applicationInfo.metaData.getString("UMENG_CHANNEL", "DEFAULT")//默认
            SPSConstance.forceLogin = applicationInfo.metaData.getBoolean("FORCE_LOGIN", false)//是否开启强制登录功能
        } else {
            // Each key is read in its own try, so a missing key defaults alone; unparseable JSON
            // defaults both.
            SPSConstance.channel = try {
                JSONObject(info).getString("UMENG_CHANNEL")
            } catch (e: Exception) {
                "DEFAULT"
            }
            SPSConstance.forceLogin = try {
                JSONObject(info).getBoolean("FORCE_LOGIN")
            } catch (e: Exception) {
                false
            }
        }

        RxHttpPlugins.init(HttpServiceFactory.client().build())
            .setOnParamAssembly {
                it.addHeader("version", AppUtils.getAppVersionName())
                it.addHeader("channel", SPSConstance.channel)
                it.addHeader("ua", System.getProperty("http.agent")?.let {
                    // Keeps the first parenthesised part, so "Dalvik/2.1.0 (Linux; U; Android 11)"
                    // sends "(Linux; U; Android 11)".
                    it.substring(it.indexOf('('), it.indexOf(')') + 1)
                })
                it.add("uid", SPSConstance.uid)
                it.add("member_id", SPSConstance.memberId)
            }
            .setDebug(true)
        return true
    }
}
