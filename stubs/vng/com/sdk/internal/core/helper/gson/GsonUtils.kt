// Stand-in for the VNG SDK's Gson helper: real Gson, leaving out fields marked @Exclude.
package vng.com.sdk.internal.core.helper.gson

import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import java.lang.reflect.Type
import vng.com.sdk.internal.core.helper.gson.anotation.Exclude

object GsonUtils {
    private val builder: GsonBuilder = GsonBuilder().setExclusionStrategies(object : ExclusionStrategy {
        override fun shouldSkipField(f: FieldAttributes) = f.getAnnotation(Exclude::class.java) != null
        override fun shouldSkipClass(clazz: Class<*>) = false
    })
    private val gson: Gson = builder.create()
    private val prettyGson: Gson = builder.setPrettyPrinting().create()

    fun toJson(value: Any?): String = gson.toJson(value)

    fun toJsonPretty(value: Any?): String = prettyGson.toJson(value)

    fun <T> fromJson(json: String?, classOfT: Class<T>): T? = gson.fromJson(json, classOfT)

    fun fromJson(json: String?, type: Type): Any? = gson.fromJson(json, type)
}
