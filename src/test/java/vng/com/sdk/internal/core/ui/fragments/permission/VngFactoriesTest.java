/*
 * Checks that the generated factories and the members injector build their objects from the
 * providers they were given. Each provider logs its name to a shared list whenever it is asked, so
 * the list records the order of every request across the whole test. The test compares each
 * product's getters against the provided instances by position, and compares the logged order
 * against each factory's parameter order. Calling one factory's get() twice shows it builds a new
 * object and asks its provider again each time.
 */
package vng.com.sdk.internal.core.ui.fragments.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.inject.Provider;

import vng.com.sdk.internal.core.data.models.GameConfig;
import vng.com.sdk.internal.core.data.models.GameInfo;
import vng.com.sdk.internal.core.data.models.ProfileData;
import vng.com.sdk.internal.core.data.models.UserConfig;
import vng.com.sdk.internal.core.di.AppComponent;
import vng.com.sdk.internal.core.domain.usecases.interfaces.AccountRepository;
import vng.com.sdk.internal.core.domain.usecases.interfaces.AccountUseCase;
import vng.com.sdk.internal.core.domain.usecases.interfaces.GuestUseCase;
import vng.com.sdk.internal.core.domain.usecases.interfaces.LinkRepository;
import vng.com.sdk.internal.core.domain.usecases.interfaces.LoginUseCase;
import vng.com.sdk.internal.core.domain.usecases.interfaces.RecoveryUseCase;
import vng.com.sdk.internal.core.domain.usecases.interfaces.SecureAccountUseCase;
import vng.com.sdk.internal.core.domain.usecases.interfaces.SessionUseCase;
import vng.com.sdk.internal.core.helper.ConfigWrapper;
import vng.com.sdk.internal.core.helper.ResourceHelper;
import vng.com.sdk.internal.core.ui.fragments.login.support.SupportFactory;
import vng.com.sdk.internal.core.ui.fragments.login.support.SupportPresenter;
import vng.com.sdk.internal.core.ui.fragments.login.zing.ZingFactory;
import vng.com.sdk.internal.core.ui.fragments.login.zing.ZingPresenter;
import vng.com.sdk.internal.core.ui.fragments.protectGuest.ProtectGuestFactory;
import vng.com.sdk.internal.core.ui.fragments.protectGuest.ProtectGuestPresenter;
import vng.com.sdk.internal.core.ui.fragments.recoveryGuest.RecoveryGuestFactory;
import vng.com.sdk.internal.core.ui.fragments.recoveryGuest.RecoveryGuestPresenter;
import vng.com.sdk.internal.core.ui.fragments.secureAccount.SecureAccountController;
import vng.com.sdk.internal.core.ui.fragments.secureAccount.SecureAccountFactory;
import vng.com.sdk.internal.core.ui.fragments.secureAccount.SecureAccountLinkFactory;
import vng.com.sdk.internal.core.ui.fragments.secureAccount.SecureAccountPresenter;
import vng.com.sdk.internal.core.ui.fragments.secureAccount.SecureAccountSessionFactory;
import vng.com.sdk.internal.core.ui.fragments.secureAccount.SecureAccountViewModel;

/** The Dagger factories build their objects from their providers, asked in order, anew on each get(). */
public class VngFactoriesTest {
    /**
     * JUnit creates a fresh instance for each test method, so each test starts with an empty list;
     * within a test it collects requests across all factories.
     */
    private final List<String> asked = new ArrayList<>();
    private final GameInfo gameInfo = new GameInfo("g-1", "1.0");
    private final ConfigWrapper<UserConfig> userConfig = new ConfigWrapper<>(new UserConfig());
    private final ConfigWrapper<GameConfig> gameConfig = new ConfigWrapper<>(new GameConfig());
    /**
     * Only object identity is checked, so empty anonymous implementations are enough; they compile
     * because these interfaces leave no method to implement.
     */
    private final GuestUseCase guest = new GuestUseCase() { };
    private final RecoveryUseCase recovery = new RecoveryUseCase() { };
    private final SecureAccountUseCase secure = new SecureAccountUseCase() { };
    private final LoginUseCase login = new LoginUseCase() { };
    private final AccountUseCase account = new AccountUseCase() { };
    private final SessionUseCase session = new SessionUseCase() { };
    private final AccountRepository accounts = new AccountRepository() { };
    private final LinkRepository links = new LinkRepository() { };
    private final ProfileData profile = new ProfileData();

    /**
     * Each get() logs the name before returning the same value, so a provider asked twice shows up
     * twice in asked.
     */
    private <T> Provider<T> provide(String name, T value) {
        return () -> {
            asked.add(name);
            return value;
        };
    }

    @Test
    public void presentersAreBuiltFromTheirProvidersInOrder() {
        // The getters are compared by position with the provided instances; asked gains guest,
        // userConfig and gameInfo in that order.
        ProtectGuestPresenter protect = ProtectGuestFactory.create(provide("guest", guest),
                provide("userConfig", userConfig), provide("gameInfo", gameInfo)).get();
        assertEquals(Arrays.asList(guest, userConfig, gameInfo),
                Arrays.asList(protect.getGuestUseCase(), protect.getUserConfig(), protect.getGameInfo()));

        // This factory is built through its constructor rather than create(), and takes its
        // providers in a different order from ProtectGuestFactory: recovery, gameInfo, userConfig.
        RecoveryGuestPresenter recover = new RecoveryGuestFactory(provide("recovery", recovery),
                provide("gameInfo", gameInfo), provide("userConfig", userConfig)).get();
        assertEquals(Arrays.asList(recovery, gameInfo, userConfig),
                Arrays.asList(recover.getRecoveryUseCase(), recover.getGameInfo(), recover.getUserConfig()));

        SecureAccountPresenter securePresenter = SecureAccountFactory.create(provide("userConfig", userConfig),
                provide("gameInfo", gameInfo), provide("secure", secure)).get();
        // The link factory takes the same three providers in the same order as the presenter
        // factory, so asked gains that triple twice in a row.
        SecureAccountController controller = SecureAccountLinkFactory.create(provide("userConfig", userConfig),
                provide("gameInfo", gameInfo), provide("secure", secure)).get();
        assertEquals(Arrays.asList(userConfig, gameInfo, secure, userConfig, gameInfo, secure),
                Arrays.asList(securePresenter.getUserConfig(), securePresenter.getGameInfo(),
                        securePresenter.getSecureAccountUseCase(), controller.getUserConfig(),
                        controller.getGameInfo(), controller.getSecureAccountUseCase()));

        SecureAccountViewModel model = SecureAccountSessionFactory.create(provide("gameInfo", gameInfo),
                provide("accounts", accounts), provide("links", links), provide("userConfig", userConfig)).get();
        assertEquals(Arrays.asList(gameInfo, accounts, links, userConfig), Arrays.asList(model.getGameInfo(),
                model.getAccountRepository(), model.getLinkRepository(), model.getUserConfig()));

        // Nothing is logged at create(): the two get() calls below add exactly two gameConfig
        // entries, and the two presenters they return are distinct.
        SupportFactory supportFactory = SupportFactory.create(provide("gameConfig", gameConfig));
        SupportPresenter support = supportFactory.get();
        assertSame(gameConfig, support.getGameConfig());
        assertNotSame(support, supportFactory.get());

        ZingPresenter zing = ZingFactory.create(provide("gameInfo", gameInfo), provide("login", login),
                provide("account", account), provide("session", session), provide("userConfig", userConfig),
                provide("profile", profile)).get();
        assertEquals(Arrays.asList(gameInfo, login, account, session, userConfig, profile),
                Arrays.asList(zing.getGameInfo(), zing.getLoginUseCase(), zing.getAccountUseCase(),
                        zing.getSessionUseCase(), zing.getUserConfig(), zing.getProfile()));

        // Tracing the count: the factories add 3+3+3+3+4, then 2 for the two support gets, then 6
        // for Zing, which totals 24 names, each in its factory's parameter order.
        assertEquals(Arrays.asList("guest", "userConfig", "gameInfo", "recovery", "gameInfo", "userConfig",
                "userConfig", "gameInfo", "secure", "userConfig", "gameInfo", "secure",
                "gameInfo", "accounts", "links", "userConfig", "gameConfig", "gameConfig",
                "gameInfo", "login", "account", "session", "userConfig", "profile"), asked);
    }

    @Test
    public void theMembersInjectorFillsTheComponentAndTheHelper() {
        AppComponent component = new AppComponent() { };
        ResourceHelper helper = new ResourceHelper();
        PermissionFragment fragment = new PermissionFragment();

        // injectMembers asks the component provider before the helper provider and writes both
        // into the fragment's fields.
        PermissionMembersInjector.create(provide("component", component), provide("helper", helper)).injectMembers(fragment);

        assertSame(component, fragment.component);
        assertSame(helper, fragment.resourceHelper);
        // Only these two names appear because this test's instance starts with an empty list.
        assertEquals(Arrays.asList("component", "helper"), asked);
    }
}
