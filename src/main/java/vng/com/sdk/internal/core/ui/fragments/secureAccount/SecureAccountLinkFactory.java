/*
 * Dagger factory for SecureAccountController, taking the same three dependencies in the same order
 * as SecureAccountFactory: a ConfigWrapper of UserConfig, GameInfo and a SecureAccountUseCase.
 * Each get() call resolves the providers and constructs a new controller through newInstance, and
 * create() mirrors the constructor for generated wiring code.
 */
package vng.com.sdk.internal.core.ui.fragments.secureAccount;

import dagger.internal.Factory;

import javax.inject.Provider;

import vng.com.sdk.internal.core.data.models.GameInfo;
import vng.com.sdk.internal.core.data.models.UserConfig;
import vng.com.sdk.internal.core.domain.usecases.interfaces.SecureAccountUseCase;
import vng.com.sdk.internal.core.helper.ConfigWrapper;

public final class SecureAccountLinkFactory implements Factory<SecureAccountController> {
  private final Provider<ConfigWrapper<UserConfig>> userConfigProvider;

  private final Provider<GameInfo> gameInfoProvider;

  private final Provider<SecureAccountUseCase> secureAccountUseCaseProvider;

  public SecureAccountLinkFactory(
      Provider<ConfigWrapper<UserConfig>> userConfigProvider,
      Provider<GameInfo> gameInfoProvider,
      Provider<SecureAccountUseCase> secureAccountUseCaseProvider) {
    this.userConfigProvider = userConfigProvider;
    this.gameInfoProvider = gameInfoProvider;
    this.secureAccountUseCaseProvider = secureAccountUseCaseProvider;
  }

  @Override
  public SecureAccountController get() {
    // Providers are resolved on every call, so any scoping of the config, game info or use case
    // comes from the providers themselves, not from this factory.
    return newInstance(
        userConfigProvider.get(), gameInfoProvider.get(), secureAccountUseCaseProvider.get());
  }

  public static SecureAccountLinkFactory create(
      Provider<ConfigWrapper<UserConfig>> userConfigProvider,
      Provider<GameInfo> gameInfoProvider,
      Provider<SecureAccountUseCase> secureAccountUseCaseProvider) {
    return new SecureAccountLinkFactory(
        userConfigProvider, gameInfoProvider, secureAccountUseCaseProvider);
  }

  public static SecureAccountController newInstance(
      ConfigWrapper<UserConfig> userConfig,
      GameInfo gameInfo,
      SecureAccountUseCase secureAccountUseCase) {
    // Returns a new controller on each call; nothing is cached.
    return new SecureAccountController(userConfig, gameInfo, secureAccountUseCase);
  }
}
