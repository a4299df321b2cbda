/*
 * Dagger factory for SecureAccountPresenter, built from a ConfigWrapper of UserConfig, GameInfo
 * and a SecureAccountUseCase. get() reads the three providers at call time and forwards them to
 * newInstance, so every call returns a new presenter. create() is the static entry point for
 * wiring from providers, and newInstance builds the presenter from values already resolved.
 */
package vng.com.sdk.internal.core.ui.fragments.secureAccount;

import dagger.internal.Factory;

import javax.inject.Provider;

import vng.com.sdk.internal.core.data.models.GameInfo;
import vng.com.sdk.internal.core.data.models.UserConfig;
import vng.com.sdk.internal.core.domain.usecases.interfaces.SecureAccountUseCase;
import vng.com.sdk.internal.core.helper.ConfigWrapper;

public final class SecureAccountFactory implements Factory<SecureAccountPresenter> {
  private final Provider<ConfigWrapper<UserConfig>> userConfigProvider;

  private final Provider<GameInfo> gameInfoProvider;

  private final Provider<SecureAccountUseCase> secureAccountUseCaseProvider;

  public SecureAccountFactory(
      Provider<ConfigWrapper<UserConfig>> userConfigProvider,
      Provider<GameInfo> gameInfoProvider,
      Provider<SecureAccountUseCase> secureAccountUseCaseProvider) {
    this.userConfigProvider = userConfigProvider;
    this.gameInfoProvider = gameInfoProvider;
    this.secureAccountUseCaseProvider = secureAccountUseCaseProvider;
  }

  @Override
  public SecureAccountPresenter get() {
    // Arguments are taken in config, game info, use case order, which matches the
    // SecureAccountPresenter constructor.
    return newInstance(
        userConfigProvider.get(), gameInfoProvider.get(), secureAccountUseCaseProvider.get());
  }

  public static SecureAccountFactory create(
      Provider<ConfigWrapper<UserConfig>> userConfigProvider,
      Provider<GameInfo> gameInfoProvider,
      Provider<SecureAccountUseCase> secureAccountUseCaseProvider) {
    return new SecureAccountFactory(
        userConfigProvider, gameInfoProvider, secureAccountUseCaseProvider);
  }

  /**
   * No argument is checked for null before the constructor receives it.
   */
  public static SecureAccountPresenter newInstance(
      ConfigWrapper<UserConfig> userConfig,
      GameInfo gameInfo,
      SecureAccountUseCase secureAccountUseCase) {
    return new SecureAccountPresenter(userConfig, gameInfo, secureAccountUseCase);
  }
}
