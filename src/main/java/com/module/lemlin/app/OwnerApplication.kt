/*
 * Base application that stores itself in a static field during onCreate, so code without a Context
 * can reach it, and then initializes the utilcode library.
 */
package com.module.lemlin.app

import android.app.Application
import com.blankj.utilcode.util.Utils

open class OwnerApplication : Application() {
    companion object {
        /**
         * Renames the JVM getter so it doesn't clash with getApplication below; because of
         * lateinit, a read before onCreate throws.
         */
        @get:JvmName("application")
        lateinit var application: OwnerApplication

        fun getApplication(): OwnerApplication = application
    }

    override fun onCreate() {
        super.onCreate()
        application = this
        Utils.init(this)
    }
}
