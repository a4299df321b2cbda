/*
 * Dagger members injector for PermissionFragment: injectMembers first gives the fragment the
 * AppComponent through BaseInjector, then sets its resourceHelper field from the helper provider.
 * The static injectHelper lets that field be set on its own, for example from a test.
 */
package vng.com.sdk.internal.core.ui.fragments.permission;

import dagger.MembersInjector;

import javax.inject.Provider;

import vng.com.sdk.internal.core.di.AppComponent;
import vng.com.sdk.internal.core.helper.ResourceHelper;
import vng.com.sdk.internal.core.ui.base.BaseInjector;

public final class PermissionMembersInjector implements MembersInjector<PermissionFragment> {
  private final Provider<AppComponent> componentProvider;
  private final Provider<ResourceHelper> helperProvider;

  public PermissionMembersInjector(
      Provider<AppComponent> componentProvider, Provider<ResourceHelper> helperProvider) {
    this.componentProvider = componentProvider;
    this.helperProvider = helperProvider;
  }

  public static MembersInjector<PermissionFragment> create(
      Provider<AppComponent> componentProvider, Provider<ResourceHelper> helperProvider) {
    return new PermissionMembersInjector(componentProvider, helperProvider);
  }

  @Override
  public void injectMembers(PermissionFragment instance) {
    // The component is injected before the helper, and both providers are resolved again on every
    // injectMembers call.
    BaseInjector.injectComponent(instance, componentProvider.get());
    injectHelper(instance, helperProvider.get());
  }

  public static void injectHelper(PermissionFragment instance, ResourceHelper helper) {
    instance.resourceHelper = helper;
  }
}
