// Stand-in for the VNG SDK's recovery-guest presenter: holds what its factory hands it.
package vng.com.sdk.internal.core.ui.fragments.recoveryGuest

import vng.com.sdk.internal.core.data.models.GameInfo
import vng.com.sdk.internal.core.data.models.UserConfig
import vng.com.sdk.internal.core.domain.usecases.interfaces.RecoveryUseCase
import vng.com.sdk.internal.core.helper.ConfigWrapper

class RecoveryGuestPresenter(
    val recoveryUseCase: RecoveryUseCase,
    val gameInfo: GameInfo,
    val userConfig: ConfigWrapper<UserConfig>,
)
