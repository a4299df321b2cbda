/*
 * Dagger factory for ProtectGuestPresenter, which needs a GuestUseCase, a ConfigWrapper of
 * UserConfig and GameInfo. get() resolves the three providers on each call and passes them to
 * newInstance, which constructs a new presenter; create() is the static wiring entry point
 * equivalent to the constructor.
 */
package vng.com.sdk.internal.core.ui.fragments.protectGuest;

import dagger.internal.Factory;

import javax.inject.Provider;

import vng.com.sdk.internal.core.data.models.GameInfo;
import vng.com.sdk.internal.core.data.models.UserConfig;
import vng.com.sdk.internal.core.domain.usecases.interfaces.GuestUseCase;
import vng.com.sdk.internal.core.helper.ConfigWrapper;

public final class ProtectGuestFactory implements Factory<ProtectGuestPresenter> {
  private final Provider<GuestUseCase> guestUseCaseProvider;

  private final Provider<ConfigWrapper<UserConfig>> userConfigProvider;

  private final Provider<GameInfo> gameInfoProvider;

  public ProtectGuestFactory(
      Provider<GuestUseCase> guestUseCaseProvider,
      Provider<ConfigWrapper<UserConfig>> userConfigProvider,
      Provider<GameInfo> gameInfoProvider) {
    this.guestUseCaseProvider = guestUseCaseProvider;
    this.userConfigProvider = userConfigProvider;
    this.gameInfoProvider = gameInfoProvider;
  }

  @Override
  public ProtectGuestPresenter get() {
    // Values are fetched in the order guest use case, user config, game info, matching the
    // presenter constructor's parameter order.
    return newInstance(
        guestUseCaseProvider.get(), userConfigProvider.get(), gameInfoProvider.get());
  }

  public static ProtectGuestFactory create(
      Provider<GuestUseCase> guestUseCaseProvider,
      Provider<ConfigWrapper<UserConfig>> userConfigProvider,
      Provider<GameInfo> gameInfoProvider) {
    return new ProtectGuestFactory(guestUseCaseProvider, userConfigProvider, gameInfoProvider);
  }

  /**
   * Usable without Dagger when the three dependencies are already at hand.
   */
  public static ProtectGuestPresenter newInstance(
      GuestUseCase guestUseCase, ConfigWrapper<UserConfig> userConfig, GameInfo gameInfo) {
    return new ProtectGuestPresenter(guestUseCase, userConfig, gameInfo);
  }
}
