/*
 * Dagger factory for RecoveryGuestPresenter, holding providers for a RecoveryUseCase, GameInfo and
 * a ConfigWrapper of UserConfig. Each get() call resolves all three providers and builds a new
 * presenter through newInstance; create() wraps the constructor so generated components can wire
 * the factory from providers.
 */
package vng.com.sdk.internal.core.ui.fragments.recoveryGuest;

import dagger.internal.Factory;

import javax.inject.Provider;

import vng.com.sdk.internal.core.data.models.GameInfo;
import vng.com.sdk.internal.core.data.models.UserConfig;
import vng.com.sdk.internal.core.domain.usecases.interfaces.RecoveryUseCase;
import vng.com.sdk.internal.core.helper.ConfigWrapper;

public final class RecoveryGuestFactory implements Factory<RecoveryGuestPresenter> {
  private final Provider<RecoveryUseCase> recoveryUseCaseProvider;

  private final Provider<GameInfo> gameInfoProvider;

  private final Provider<ConfigWrapper<UserConfig>> userConfigProvider;

  public RecoveryGuestFactory(
      Provider<RecoveryUseCase> recoveryUseCaseProvider,
      Provider<GameInfo> gameInfoProvider,
      Provider<ConfigWrapper<UserConfig>> userConfigProvider) {
    this.recoveryUseCaseProvider = recoveryUseCaseProvider;
    this.gameInfoProvider = gameInfoProvider;
    this.userConfigProvider = userConfigProvider;
  }

  @Override
  public RecoveryGuestPresenter get() {
    // The order here is use case, game info, then user config, unlike ProtectGuestFactory, where
    // the config comes before game info, so newInstance's parameters must be kept in step with
    // this list.
    return newInstance(
        recoveryUseCaseProvider.get(), gameInfoProvider.get(), userConfigProvider.get());
  }

  public static RecoveryGuestFactory create(
      Provider<RecoveryUseCase> recoveryUseCaseProvider,
      Provider<GameInfo> gameInfoProvider,
      Provider<ConfigWrapper<UserConfig>> userConfigProvider) {
    return new RecoveryGuestFactory(recoveryUseCaseProvider, gameInfoProvider, userConfigProvider);
  }

  /**
   * Constructs the presenter directly from values that are already resolved.
   */
  public static RecoveryGuestPresenter newInstance(
      RecoveryUseCase recoveryUseCase,
      GameInfo gameInfo,
      ConfigWrapper<UserConfig> userConfig) {
    return new RecoveryGuestPresenter(recoveryUseCase, gameInfo, userConfig);
  }
}
