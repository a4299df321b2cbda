// Stand-in for the VNG SDK's protect-guest presenter: holds what its factory hands it.
package vng.com.sdk.internal.core.ui.fragments.protectGuest

import vng.com.sdk.internal.core.data.models.GameInfo
import vng.com.sdk.internal.core.data.models.UserConfig
import vng.com.sdk.internal.core.domain.usecases.interfaces.GuestUseCase
import vng.com.sdk.internal.core.helper.ConfigWrapper

class ProtectGuestPresenter(
    val guestUseCase: GuestUseCase,
    val userConfig: ConfigWrapper<UserConfig>,
    val gameInfo: GameInfo,
)
