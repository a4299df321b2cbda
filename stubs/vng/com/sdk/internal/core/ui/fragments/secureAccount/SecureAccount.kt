// Stand-in for the VNG SDK's secure-account presenter, controller and view model: each holds what
// its factory hands it.
package vng.com.sdk.internal.core.ui.fragments.secureAccount

import vng.com.sdk.internal.core.data.models.GameInfo
import vng.com.sdk.internal.core.data.models.UserConfig
import vng.com.sdk.internal.core.domain.usecases.interfaces.AccountRepository
import vng.com.sdk.internal.core.domain.usecases.interfaces.LinkRepository
import vng.com.sdk.internal.core.domain.usecases.interfaces.SecureAccountUseCase
import vng.com.sdk.internal.core.helper.ConfigWrapper

class SecureAccountPresenter(
    val userConfig: ConfigWrapper<UserConfig>,
    val gameInfo: GameInfo,
    val secureAccountUseCase: SecureAccountUseCase,
)

class SecureAccountController(
    val userConfig: ConfigWrapper<UserConfig>,
    val gameInfo: GameInfo,
    val secureAccountUseCase: SecureAccountUseCase,
)

class SecureAccountViewModel(
    val gameInfo: GameInfo,
    val accountRepository: AccountRepository,
    val linkRepository: LinkRepository,
    val userConfig: ConfigWrapper<UserConfig>,
)
