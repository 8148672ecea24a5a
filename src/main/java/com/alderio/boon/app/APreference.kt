/*
 * Property delegate that reads and writes one SPUtils key, choosing the typed put by the value's
 * runtime type and the typed get by the declared class. Ints, floats, longs, booleans and strings
 * are stored natively; any other type is stored as a Gson JSON string and parsed back with the
 * given class.
 */
package com.alderio.boon.app

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPStaticUtils
import com.blankj.utilcode.util.SPUtils
import kotlin.reflect.KProperty

/**
 * 泛型委托实现SharedPreferences便捷获取
 */
class APreference<T>(var name: String, var type: Class<T>, var spUtils: SPUtils) {

    operator fun getValue(thisRef: Any?, property: KProperty<*>): T {
        return getAPreference(name, type, spUtils)
    }

    operator fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        putAPreference(name, value, spUtils)
    }

    /**
     * Branches on the runtime type of value, so a null value is not matched by any typed branch
     * and falls to the JSON branch.
     */
    private fun putAPreference(name: String, value: T, spUtils: SPUtils) = when (value) {
        is Int -> SPStaticUtils.put(name, value, spUtils)
        is Float -> SPStaticUtils.put(name, value, spUtils)
        is Long -> SPStaticUtils.put(name, value, spUtils)
        is Boolean -> SPStaticUtils.put(name, value, spUtils)
        is String -> SPStaticUtils.put(name, value, spUtils)
        else -> SPStaticUtils.put(name, GsonUtils.toJson(value), spUtils)
    }

    /**
     * A missing key yields -1, -1f, -1L, false or null depending on the class, and for other types
     * null is returned without parsing; the result is cast to T without a check.
     */
    private fun getAPreference(name: String, type: Class<T>, spUtils: SPUtils): T =
        (if (type.isAssignableFrom(Int::class.java)) {
            SPStaticUtils.getInt(name, -1, spUtils)
        } else if (type.isAssignableFrom(Float::class.java)) {
            SPStaticUtils.getFloat(name, -1f, spUtils)
        } else if (type.isAssignableFrom(Long::class.java)) {
            SPStaticUtils.getLong(name, -1L, spUtils)
        } else if (type.isAssignableFrom(Boolean::class.java)) {
            SPStaticUtils.getBoolean(name, false, spUtils)
        } else if (type.isAssignableFrom(String::class.java)) {
            SPStaticUtils.getString(name, null, spUtils)
        } else {
            SPStaticUtils.getString(name, null, spUtils)?.let { newString ->
                GsonUtils.fromJson<T>(newString, type)
            }
        }) as T

}
