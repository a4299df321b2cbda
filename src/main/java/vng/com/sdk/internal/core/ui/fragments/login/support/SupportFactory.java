/*
 * Dagger factory that builds a SupportPresenter from a ConfigWrapper of GameConfig: get() pulls
 * the wrapper from the stored provider on each call, while the static newInstance lets code pass a
 * wrapper it already holds.
 */
package vng.com.sdk.internal.core.ui.fragments.login.support;

import dagger.internal.Factory;

import javax.inject.Provider;

import vng.com.sdk.internal.core.data.models.GameConfig;
import vng.com.sdk.internal.core.helper.ConfigWrapper;

public final class SupportFactory implements Factory<SupportPresenter> {
  private final Provider<ConfigWrapper<GameConfig>> gameConfigProvider;

  public SupportFactory(Provider<ConfigWrapper<GameConfig>> gameConfigProvider) {
    this.gameConfigProvider = gameConfigProvider;
  }

  @Override
  public SupportPresenter get() {
    // A new presenter is constructed on every call; this factory caches nothing.
    return newInstance(gameConfigProvider.get());
  }

  public static SupportFactory create(Provider<ConfigWrapper<GameConfig>> gameConfigProvider) {
    return new SupportFactory(gameConfigProvider);
  }

  public static SupportPresenter newInstance(ConfigWrapper<GameConfig> gameConfig) {
    return new SupportPresenter(gameConfig);
  }
}
