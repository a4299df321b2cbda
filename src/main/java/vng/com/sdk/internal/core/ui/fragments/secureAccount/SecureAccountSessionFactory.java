/*
 * Dagger factory for SecureAccountViewModel, which, unlike the presenter and controller factories
 * in this package, depends on an AccountRepository and a LinkRepository as well as on GameInfo and
 * a ConfigWrapper of UserConfig. get() resolves all four providers at call time and passes them to
 * newInstance, returning a new view model on each call. create() matches the constructor for
 * generated wiring, and newInstance lets code construct the view model from values it already
 * holds.
 */
package vng.com.sdk.internal.core.ui.fragments.secureAccount;

import dagger.internal.Factory;

import javax.inject.Provider;

import vng.com.sdk.internal.core.data.models.GameInfo;
import vng.com.sdk.internal.core.data.models.UserConfig;
import vng.com.sdk.internal.core.domain.usecases.interfaces.AccountRepository;
import vng.com.sdk.internal.core.domain.usecases.interfaces.LinkRepository;
import vng.com.sdk.internal.core.helper.ConfigWrapper;

public final class SecureAccountSessionFactory implements Factory<SecureAccountViewModel> {
  private final Provider<GameInfo> gameInfoProvider;

  private final Provider<AccountRepository> accountRepositoryProvider;

  private final Provider<LinkRepository> linkRepositoryProvider;

  private final Provider<ConfigWrapper<UserConfig>> userConfigProvider;

  public SecureAccountSessionFactory(
      Provider<GameInfo> gameInfoProvider,
      Provider<AccountRepository> accountRepositoryProvider,
      Provider<LinkRepository> linkRepositoryProvider,
      Provider<ConfigWrapper<UserConfig>> userConfigProvider) {
    this.gameInfoProvider = gameInfoProvider;
    this.accountRepositoryProvider = accountRepositoryProvider;
    this.linkRepositoryProvider = linkRepositoryProvider;
    this.userConfigProvider = userConfigProvider;
  }

  @Override
  public SecureAccountViewModel get() {
    // The order is game info, account repository, link repository, user config, and it must stay
    // aligned with newInstance and the view model constructor; because all four types differ, a
    // mismatch would not compile.
    return newInstance(
        gameInfoProvider.get(),
        accountRepositoryProvider.get(),
        linkRepositoryProvider.get(),
        userConfigProvider.get());
  }

  public static SecureAccountSessionFactory create(
      Provider<GameInfo> gameInfoProvider,
      Provider<AccountRepository> accountRepositoryProvider,
      Provider<LinkRepository> linkRepositoryProvider,
      Provider<ConfigWrapper<UserConfig>> userConfigProvider) {
    return new SecureAccountSessionFactory(
        gameInfoProvider, accountRepositoryProvider, linkRepositoryProvider, userConfigProvider);
  }

  public static SecureAccountViewModel newInstance(
      GameInfo gameInfo,
      AccountRepository accountRepository,
      LinkRepository linkRepository,
      ConfigWrapper<UserConfig> userConfig) {
    return new SecureAccountViewModel(gameInfo, accountRepository, linkRepository, userConfig);
  }
}
