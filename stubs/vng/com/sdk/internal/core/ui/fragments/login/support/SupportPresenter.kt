// Stand-in for the VNG SDK's support presenter: holds what its factory hands it.
package vng.com.sdk.internal.core.ui.fragments.login.support

import vng.com.sdk.internal.core.data.models.GameConfig
import vng.com.sdk.internal.core.helper.ConfigWrapper

class SupportPresenter(val gameConfig: ConfigWrapper<GameConfig>)
