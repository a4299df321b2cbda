/*
 * Dagger factory for ZingPresenter, holding six providers: game info, the login, account and
 * session use cases, a ConfigWrapper of UserConfig, and profile data. get() resolves every
 * provider at call time and hands the results to newInstance in constructor order, so each call
 * yields a new presenter built from whatever the providers return then. create() and the public
 * constructor are equivalent entry points for wiring, and newInstance lets other code build the
 * presenter from ready values without going through providers.
 */
package vng.com.sdk.internal.core.ui.fragments.login.zing;

import dagger.internal.Factory;

import javax.inject.Provider;

import vng.com.sdk.internal.core.data.models.GameInfo;
import vng.com.sdk.internal.core.data.models.UserConfig;
import vng.com.sdk.internal.core.data.models.ProfileData;
import vng.com.sdk.internal.core.domain.usecases.interfaces.SessionUseCase;
import vng.com.sdk.internal.core.domain.usecases.interfaces.AccountUseCase;
import vng.com.sdk.internal.core.domain.usecases.interfaces.LoginUseCase;
import vng.com.sdk.internal.core.helper.ConfigWrapper;

public final class ZingFactory implements Factory<ZingPresenter> {
  private final Provider<GameInfo> gameInfoProvider;

  private final Provider<LoginUseCase> loginUseCaseProvider;

  private final Provider<AccountUseCase> accountUseCaseProvider;

  private final Provider<SessionUseCase> sessionUseCaseProvider;

  private final Provider<ConfigWrapper<UserConfig>> userConfigProvider;

  /**
   * Provider for the profile argument, which is resolved last, after the user config.
   */
  private final Provider<ProfileData> profileProvider;

  public ZingFactory(
      Provider<GameInfo> gameInfoProvider,
      Provider<LoginUseCase> loginUseCaseProvider,
      Provider<AccountUseCase> accountUseCaseProvider,
      Provider<SessionUseCase> sessionUseCaseProvider,
      Provider<ConfigWrapper<UserConfig>> userConfigProvider,
      Provider<ProfileData> profileProvider) {
    this.gameInfoProvider = gameInfoProvider;
    this.loginUseCaseProvider = loginUseCaseProvider;
    this.accountUseCaseProvider = accountUseCaseProvider;
    this.sessionUseCaseProvider = sessionUseCaseProvider;
    this.userConfigProvider = userConfigProvider;
    this.profileProvider = profileProvider;
  }

  @Override
  public ZingPresenter get() {
    // The argument order must match newInstance's parameters; because all six types differ, a
    // mismatch fails to compile rather than silently miswiring.
    return newInstance(
        gameInfoProvider.get(),
        loginUseCaseProvider.get(),
        accountUseCaseProvider.get(),
        sessionUseCaseProvider.get(),
        userConfigProvider.get(),
        profileProvider.get());
  }

  public static ZingFactory create(
      Provider<GameInfo> gameInfoProvider,
      Provider<LoginUseCase> loginUseCaseProvider,
      Provider<AccountUseCase> accountUseCaseProvider,
      Provider<SessionUseCase> sessionUseCaseProvider,
      Provider<ConfigWrapper<UserConfig>> userConfigProvider,
      Provider<ProfileData> profileProvider) {
    return new ZingFactory(
        gameInfoProvider,
        loginUseCaseProvider,
        accountUseCaseProvider,
        sessionUseCaseProvider,
        userConfigProvider,
        profileProvider);
  }

  /**
   * Builds the presenter directly from resolved values, bypassing the providers; no argument is
   * checked for null here.
   */
  public static ZingPresenter newInstance(
      GameInfo gameInfo,
      LoginUseCase loginUseCase,
      AccountUseCase accountUseCase,
      SessionUseCase sessionUseCase,
      ConfigWrapper<UserConfig> userConfig,
      ProfileData profile) {
    return new ZingPresenter(
        gameInfo, loginUseCase, accountUseCase, sessionUseCase, userConfig, profile);
  }
}
