// Stand-in for the VNG SDK's fragment base and its component injector.
package vng.com.sdk.internal.core.ui.base

import vng.com.sdk.internal.core.di.AppComponent

open class BaseFragment {
    @JvmField
    var component: AppComponent? = null
}

object BaseInjector {
    @JvmStatic
    fun injectComponent(fragment: BaseFragment, component: AppComponent) {
        fragment.component = component
    }
}
