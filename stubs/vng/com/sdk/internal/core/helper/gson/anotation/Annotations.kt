// Stand-in for the VNG SDK's Gson field annotations.
package vng.com.sdk.internal.core.helper.gson.anotation

/** A field GsonUtils leaves out. */
@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class Exclude

annotation class InternalField

annotation class TransientField
