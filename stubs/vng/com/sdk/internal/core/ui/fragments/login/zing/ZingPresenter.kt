// Stand-in for the VNG SDK's Zing login presenter: holds what its factory hands it.
package vng.com.sdk.internal.core.ui.fragments.login.zing

import vng.com.sdk.internal.core.data.models.GameInfo
import vng.com.sdk.internal.core.data.models.ProfileData
import vng.com.sdk.internal.core.data.models.UserConfig
import vng.com.sdk.internal.core.domain.usecases.interfaces.AccountUseCase
import vng.com.sdk.internal.core.domain.usecases.interfaces.LoginUseCase
import vng.com.sdk.internal.core.domain.usecases.interfaces.SessionUseCase
import vng.com.sdk.internal.core.helper.ConfigWrapper

class ZingPresenter(
    val gameInfo: GameInfo,
    val loginUseCase: LoginUseCase,
    val accountUseCase: AccountUseCase,
    val sessionUseCase: SessionUseCase,
    val userConfig: ConfigWrapper<UserConfig>,
    val profile: ProfileData,
)
