/*
 * Drives the passport bridge through AsynPassport the way the engine would, with SDK classes whose
 * static fields record what they receive (sentLogs, firebaseEvents, miscEvents, lastPayment,
 * shownNotification). Each test starts from a fresh HelloLua with native calls and records
 * cleared, no signed-in account, payments set to fail, and an initialized passport. Helpers sign
 * in or send an others message and then settle the game. Results are read from native calls by
 * callback code, from the SDK records, from logs, from started activities and from files.
 */
package com.privelix.sdkMethod;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.webkit.WebView;

import com.appsflyer.AppsFlyerLib;
import com.privelix.passport.AsynPassport;
import com.privelix.sdk_webview_lib.PostUrlActivity;

import org.cocos2dx.hellolua.HelloLua;
import org.cocos2dx.lib.Engine;
import org.cocos2dx.lib.NativeCalls;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import vng.com.gtsdk.GTLoginManager;
import vng.com.gtsdk.GTPaymentManager;
import vng.com.gtsdk.GTSDK;
import vng.com.gtsdk.core.analytic.GTAnalytics;
import vng.com.gtsdk.core.model.PaymentInfo;
import vng.com.gtsdk.core.model.UserInfo;
import vng.com.gtsdk.gtfacebookkit.social.GTFacebookSocial;
import vng.com.sdk.VGSDK;
import vng.com.sdk.VGSDKAnalytics;

/** The passport bridge as the engine drives it: AsynPassport -> PPHandler -> SDKPort -> callBack. */
@RunWith(RobolectricTestRunner.class)
public class PassportTest {
    private static final long ADDRESS = 0x5A5AL;
    private ActivityController<HelloLua> controller;
    private HelloLua game;
    private AsynPassport passport;

    @Before
    public void startGameAndInit() throws Exception {
        controller = Robolectric.buildActivity(HelloLua.class).setup();
        game = controller.get();
        NativeCalls.clear();
        // These records and settings are static and survive between tests, so each one is reset
        // here, before init, so that no test sees another's events, account or payment setting.
        GTSDK.sentLogs.clear();
        GTAnalytics.firebaseEvents.clear();
        VGSDKAnalytics.miscEvents.clear();
        GTLoginManager.logout(game);
        GTLoginManager.setAccount(null);
        GTPaymentManager.setPays(false);
        passport = new AsynPassport(ADDRESS);
        // AppKey and AppId go in SDKInitConfig, the version in SDKOtherConfig;
        // initReadsTheKeysAndTheVersion checks how each is read.
        passport.init("{\"SDKInitConfig\":{\"AppKey\":\"zalo-key\",\"AppId\":\"fb-id\"},"
                + "\"SDKOtherConfig\":{\"version\":\"v_9\"}}");
        Engine.settle(game);
    }

    @After
    public void stopGame() {
        controller.pause().stop().destroy();
    }

    /**
     * Unlike result in AliyunTest, this does not clear the record, so a test that expects a second
     * callback with the same code clears NativeCalls itself first.
     */
    private JSONObject callback(String code) throws Exception {
        NativeCalls.Call call = Engine.awaitCall(code);
        assertEquals(ADDRESS, call.address);
        assertEquals("GLThread", call.thread);
        return new JSONObject(call.text);
    }

    /**
     * Sets a signed-in account of the given type, with sessionId built as session-<userId>, then
     * runs login so the next code 0 callback describes that account.
     */
    private void signIn(String userId, String type) throws Exception {
        UserInfo account = new UserInfo();
        account.userId = userId;
        account.sessionId = "session-" + userId;
        account.type = type;
        GTLoginManager.setAccount(account);
        passport.login("{}");
        Engine.settle(game);
    }

    private void others(String json) throws Exception {
        passport.others(json);
        Engine.settle(game);
    }

    @Test
    public void initReadsTheKeysAndTheVersion() throws Exception {
        assertEquals("zalo-key", SDKPort.getInstance().appKey);
        assertEquals("fb-id", SDKPort.getInstance().appId);
        assertSame(game, SDKPort.getInstance().getContext());
        assertTrue(ShadowLog.getLogsForTag("SDKLOG").stream().anyMatch(l -> l.msg.equals("v_9")));

        // A second init without AppId or version must set appId to "" instead of keeping fb-id,
        // and must log v_7 as the version.
        passport.init("{\"SDKInitConfig\":{\"AppKey\":\"k2\"}}");
        Engine.settle(game);
        assertEquals("", SDKPort.getInstance().appId);
        assertTrue(ShadowLog.getLogsForTag("SDKLOG").stream().anyMatch(l -> l.msg.equals("v_7")));
    }

    @Test
    public void loginReportsTheSignedInAccount() throws Exception {
        signIn("12345", "FB");
        JSONObject body = callback("0");
        // The uid is the userId with a vn_ prefix, so 12345 gives vn_12345. The account type is
        // reported in lower case: FB as facebook and, below, ZALO as zalo.
        assertEquals("vn_12345", body.getString("uid"));
        assertEquals("success", body.getString("return"));
        assertEquals("facebook", body.getString("loginType"));
        assertEquals("session-12345", body.getString("sessionId"));

        // Both logins answer under code 0, so the first one's call is cleared before the second is
        // read.
        NativeCalls.clear();
        signIn("777", "ZALO");
        assertEquals("zalo", callback("0").getString("loginType"));
    }

    @Test
    public void loginWithoutAnAccountFails() throws Exception {
        passport.login("{}");
        // startGameAndInit sets no account, so login must report fail.
        assertEquals("fail", callback("0").getString("return"));
    }

    @Test
    public void logoutAndTheOthersLogoutReportSuccess() throws Exception {
        // Logout reports success under code 1 even with no account signed in.
        passport.logout("{}");
        assertEquals("success", callback("1").getString("return"));

        signIn("1", "ZING");
        NativeCalls.clear();
        // The others logout must also sign the user out of the SDK and report under the logout
        // code 1.
        others("{\"funType\":\"logout\"}");
        assertNull(GTSDK.currentUserInfo());
        assertEquals("success", callback("1").getString("return"));
    }

    @Test
    public void purchaseNeedsASignInAndReportsWhatThePaymentAnswers() throws Exception {
        String order = "{\"orderNum\":\"ORD-1\",\"payCode\":\"gem_60\",\"id\":\"role-9\",\"price\":\"2.5\",\"serverId\":\"s3\"}";
        passport.purchase(order);
        Engine.settle(game);
        // Before sign-in a purchase must produce no code 11 callback at all, not even a fail.
        assertTrue(Engine.calls("11").isEmpty());

        signIn("42", "ZING");
        passport.purchase(order);
        // Signed in but with payments set to fail, the purchase must report fail.
        assertEquals("fail", callback("11").getString("return"));

        NativeCalls.clear();
        GTPaymentManager.setPays(true);
        passport.purchase(order);
        assertEquals("success", callback("11").getString("return"));
        PaymentInfo paid = GTPaymentManager.lastPayment;
        // Expected mapping from the order: orderNum fills addInfo, appTransID and itemDisplayName;
        // price 2.5 becomes the numeric amount; payCode is the item, id the role and serverId the
        // server; userID comes from the signed-in account.
        assertEquals(Arrays.asList("42", "s3", "ORD-1", 2.5, "ORD-1", "gem_60", "role-9", "ORD-1"),
                Arrays.asList(paid.userID, paid.serverID, paid.addInfo, paid.amount, paid.appTransID,
                        paid.itemID, paid.roleID, paid.itemDisplayName));
    }

    @Test
    public void gameInfoGoesToTheGtLogFirebaseAndAppsFlyerEvents() throws Exception {
        signIn("42", "FB");
        // Each event name is prefixed and suffixed per target: app_open must reach Firebase as
        // fb_app_open_aos and AppsFlyer as af_app_open.
        String[][] cases = {
                // subFunType, GT log fields, renamed event, event fields
                {"game_startup", "EventType device_info", "app_open", "device_id time"},
                {"login", "EventType vng_ge_user_id vng_ge_user_type", "logoin_success", "device_id user_id time"},
                {"join_server", "EventType vng_ge_user_id serverid", "press_start_game2", "device_id user_id time"},
                {"create_role", "EventType vng_ge_user_id roleid serverid sex", "role_created", "user_id role_id time"},
                {"tutorial_skip", "EventType", "tutorial_end", "user_id role_id time"},
                {"purchase", "EventType vng_ge_user_id roleid serverid level viplv itemid", "purchase", "user_id role_id time"},
        };
        for (String[] c : cases) {
            // Every row sends the same full payload, so the key-set checks show that each event
            // keeps only its own fields.
            others("{\"funType\":\"postGameInfoVn\",\"subFunType\":\"" + c[0] + "\",\"deviceInfo\":\"dev-1\","
                    + "\"roleId\":\"r-7\",\"serverID\":\"s-2\",\"roleLevel\":\"30\",\"vipLevel\":\"4\","
                    + "\"gender\":\"m\",\"extendedParam\":\"pack-1\"}");
            HashMap<String, Object> log = GTSDK.sentLogs.get(GTSDK.sentLogs.size() - 1);
            assertEquals(c[0], new HashSet<>(Arrays.asList(c[1].split(" "))), log.keySet());
            assertEquals(c[0], log.get("EventType"));
            GTAnalytics.Event fb = GTAnalytics.firebaseEvents.get(GTAnalytics.firebaseEvents.size() - 1);
            assertEquals("fb_" + c[2] + "_aos", fb.name);
            assertEquals(c[0], new HashSet<>(Arrays.asList(c[3].split(" "))), fb.params.keySet());
            VGSDKAnalytics.Event af = VGSDKAnalytics.miscEvents.get(VGSDKAnalytics.miscEvents.size() - 1);
            assertEquals("af_" + c[2], af.name);
            // The AppsFlyer event must carry exactly the same keys as the Firebase one.
            assertEquals(fb.params.keySet(), af.params.keySet());
        }
        // Each row adds one log in order, and signIn added none, so index 3 is create_role and
        // Firebase index 5 below is purchase.
        Map<String, Object> created = GTSDK.sentLogs.get(3);
        assertEquals(Arrays.asList("42", "r-7", "s-2", "m"),
                Arrays.asList(created.get("vng_ge_user_id"), created.get("roleid"), created.get("serverid"), created.get("sex")));
        Bundle purchase = GTAnalytics.firebaseEvents.get(5).params;
        assertEquals("42", purchase.getString("user_id"));
        assertEquals("r-7", purchase.getString("role_id"));
    }

    /**
     * Polls the logs for up to 250 rounds of 20 ms, about 5 seconds, since the tracking line may
     * be logged after others returns.
     */
    private static boolean appsFlyerTracked(String event) throws InterruptedException {
        for (int i = 0; i < 250; i++) {
            if (ShadowLog.getLogs().stream().anyMatch(l -> l.msg != null && l.msg.endsWith("sendTrackingWithEvent: " + event))) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    @Test
    public void registrationAndLevelReachAppsFlyer() throws Exception {
        // Debug logging makes AppsFlyer write the sendTrackingWithEvent lines that
        // appsFlyerTracked looks for.
        AppsFlyerLib.getInstance().setDebugLog(true);
        others("{\"funType\":\"register_vn\"}");
        others("{\"funType\":\"level_vn\",\"value\":\"12\"}");
        assertTrue(appsFlyerTracked("registration"));
        assertTrue(appsFlyerTracked("af_level_achieved"));
    }

    @Test
    public void webViewNotificationRatingAndGameContextReachTheSdk() throws Exception {
        others("{\"funType\":\"showWebView\",\"roleName\":\"Hero\",\"roleLevel\":\"30\",\"guildName\":\"G\","
                + "\"serverID\":\"s-2\",\"roleId\":\"r-7\"}");
        // showWebView must pass role name, level, guild, server and role id to the notification,
        // in that order.
        assertEquals(Arrays.asList("Hero", "30", "G", "s-2", "r-7"), Arrays.asList(GTSDK.shownNotification.roleName,
                GTSDK.shownNotification.level, GTSDK.shownNotification.guild, GTSDK.shownNotification.serverId,
                GTSDK.shownNotification.roleId));

        int ratings = GTSDK.ratingRequests;
        others("{\"funType\":\"storeRating\"}");
        assertEquals(ratings + 1, GTSDK.ratingRequests);

        others("{\"funType\":\"setGameContext\",\"serverID\":\"s-2\",\"extendedParam\":\"x-1\"}");
        assertEquals("x-1", VGSDK.gameContext.serverId);
        assertEquals("s-2", VGSDK.gameContext.roleId);

        // A message without funType must do nothing: no GT log and no native call.
        others("{\"subFunType\":\"login\"}");
        assertTrue(GTSDK.sentLogs.isEmpty());
        assertTrue(NativeCalls.all().isEmpty());
    }

    @Test
    public void facebookShareAndInviteReportSuccess() throws Exception {
        others("{\"funType\":\"shareFb_vn\",\"title\":\"T\",\"desc\":\"D\",\"link\":\"http://l\",\"picture\":\"http://p\"}");
        // Share and invite both answer under code 1, each with its own return text; lastShare
        // holds link, picture, title and desc in that order.
        assertEquals("fbShareSuccessVn", callback("1").getString("return"));
        assertArrayEquals(new String[] {"http://l", "http://p", "T", "D"}, GTFacebookSocial.lastShare);

        NativeCalls.clear();
        others("{\"funType\":\"linkFb_vn\",\"title\":\"T\",\"desc\":\"Join me\"}");
        assertEquals("fbLinkSuccessVn", callback("1").getString("return"));
        assertEquals("Join me", GTFacebookSocial.lastInviteMessage);
    }

    @Test
    public void zaloCopiesTheAssetImageOnce() throws Exception {
        // The copy goes into the app's imageDir under the path field; it is deleted first so this
        // test sees it being made.
        File copy = new File(game.getDir("imageDir", 0), "zalo.png");
        copy.delete();
        others("{\"funType\":\"linkZalo_vn\",\"filePath\":\"assets/close.png\",\"path\":\"zalo.png\",\"desc\":\"d\"}");
        assertTrue(copy.length() > 0);

        // Marker bytes replace the copy, so an unchanged file after the share shows an existing
        // copy is reused and the asset is not copied again.
        Files.write(copy.toPath(), new byte[] {1, 2, 3});
        others("{\"funType\":\"shareZalo_vn\",\"filePath\":\"assets/close.png\",\"path\":\"zalo.png\",\"title\":\"t\"}");
        assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(copy.toPath()));
    }

    @Test
    public void userAgreementOpensThePostUrlActivity() throws Exception {
        others("{\"funType\":\"showUserAgreement\",\"url\":\"http://127.0.0.1/terms\",\"tag\":\"1\",\"oreintation\":\"7\"}");
        Intent opened = shadowOf(game).getNextStartedActivity();
        assertEquals(PostUrlActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("http://127.0.0.1/terms", opened.getStringExtra("url"));
        assertEquals(7, opened.getIntExtra("oreintation", 0));

        // Starting PostUrlActivity from the captured intent checks that oreintation 7 gives sensor
        // landscape and that its WebView loads the url.
        PostUrlActivity page = Robolectric.buildActivity(PostUrlActivity.class, opened).setup().get();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, page.getRequestedOrientation());
        WebView web = (WebView) ((android.view.ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://127.0.0.1/terms", shadowOf(web).getLastLoadedUrl());

        // Without tag no activity starts; with tag but no oreintation field, the intent carries no
        // oreintation extra.
        others("{\"funType\":\"showUserAgreement\",\"url\":\"http://127.0.0.1/terms\",\"oreintation\":\"3\"}");
        assertNull(shadowOf(game).getNextStartedActivity());
        others("{\"funType\":\"showUserAgreement\",\"url\":\"http://127.0.0.1/terms\",\"tag\":\"1\"}");
        assertFalse(shadowOf(game).getNextStartedActivity().hasExtra("oreintation"));
    }

    @Test
    public void md5SummaryGivesLowercaseHexOfTheUtf8Bytes() {
        assertNull(SDKPort.md5Summary(null));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", SDKPort.md5Summary("abc"));
        assertEquals("66ddcd97cfdeabb2f6fb8a999b4bc76f", SDKPort.md5Summary("\u00e9"));
    }
}
