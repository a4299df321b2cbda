/*
 * Bridges a game's JSON string calls to the GT login and payment SDK, AppsFlyer and Firebase
 * analytics, and answers the game through the AsynPassport callback object from the base class.
 * The callback codes are 0 for login, 1 for logout and social results, and 11 for payments. Login
 * success stores the user id and login type in fields, and later analytics calls in others read
 * them, so events sent before any login carry empty strings. setContext must run before the other
 * calls, because they cast getContext() to an Activity or use it for assets and analytics.
 * startPurchase does nothing unless the GT SDK reports a current user.
 */
package com.privelix.sdkMethod;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.privelix.passport.AsynPassport;
import com.privelix.passport.WYDSDKPort;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import vng.com.gtsdk.GTLoginManager;
import vng.com.gtsdk.GTPaymentManager;
import vng.com.gtsdk.GTSDK;
import vng.com.gtsdk.core.analytic.GTAnalytics;
import vng.com.gtsdk.core.login.adapter.LoginListener;
import vng.com.gtsdk.core.model.PaymentInfo;
import vng.com.gtsdk.core.model.UserInfo;
import vng.com.gtsdk.core.model.UserNotificationInfo;
import vng.com.gtsdk.core.social.SocialListener;
import vng.com.gtsdk.core.social.SocialModule;
import vng.com.gtsdk.core.usernotification.ViewController.UserNotificationListener;
import vng.com.gtsdk.gtfacebookkit.social.GTFacebookSocial;
import vng.com.gtsdk.gtpaymentkit.listener.PaymentListener;
import vng.com.sdk.VGSDK;
import vng.com.sdk.VGSDKAnalytics;
import vng.com.sdk.core.data.models.VGSDKGameContext;

/**
 * Shared as a lazily created singleton. The fields below hold per-session state that the login,
 * purchase and analytics methods pass to each other through the same object.
 */
public class SDKPort extends WYDSDKPort {

    private static final String TAG = "DDD2Log";
    /**
     * Filled from SDKInitConfig by init; stays "" if init never ran or the config could not be
     * parsed.
     */
    String appKey = "";
    String appId = "";
    /**
     * Set by getInstance; others fetches the Firebase context through it, so this singleton must
     * be the object that received setContext.
     */
    public static SDKPort instance = null;
    /**
     * One-shot guard for submitExtendData; once true it is never reset for the life of the object.
     */
    private boolean hasPost;
    /**
     * Overwritten by each startPurchase that parses, even one that stops because no user is logged
     * in.
     */
    String mOrderId = "";
    String mPrice = "1";
    /**
     * Set on login success and read by the analytics branches of others; the initial "" is what
     * those events carry before the first successful login.
     */
    String mUserId = "";
    String mUserType = "";

    /**
     * The base class stores the context first, so getContext() returns it for AppsFlyer start and
     * every later call. Logging the AppsFlyer version sits in its own try so a failure there
     * cannot undo the start call.
     */
    public void setContext(Context context) {
        super.setContext(context);
        AppsFlyerLib.getInstance().start(context);
        try {
            Log.v("SDKLog","af version:"+ AppsFlyerLib.getInstance().getSdkVersion());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the instance on the first call and returns that same object afterwards.
     */
    public static SDKPort getInstance() {
        if (instance == null)
            instance = new SDKPort();
        return instance;
    }

    @Override
    public void enterPlatform(String msg) {
    }

    /**
     * Reads the required SDKInitConfig block and the optional SDKOtherConfig block. For example
     * {"SDKInitConfig":{"AppKey":"k","AppId":"a"}} sets appKey to "k" and appId to "a" and logs
     * the default "v_7". On malformed JSON or a missing SDKInitConfig the catch skips the
     * remaining assignments, and the version is still logged.
     */
    public void init(String message) {
        String version = "v_7";
        try {
            JSONObject sdkparam = new JSONObject(message);
            JSONObject initsdkparam = sdkparam.getJSONObject("SDKInitConfig");
            String zaloApid = getJsonString(initsdkparam, "AppKey");
            appKey = zaloApid;
            String facebookAppid = getJsonString(initsdkparam, "AppId");
            appId = facebookAppid;
            // Without SDKOtherConfig the version stays at its default.
            if (sdkparam.has("SDKOtherConfig")) {
                JSONObject otherparam = sdkparam.getJSONObject("SDKOtherConfig");
                version = getJsonString(otherparam, "version");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.v("SDKLOG", version);
    }

    /**
     * Opens the GT login screen, which needs the stored context to be an Activity. A failed cast
     * or any other exception thrown while opening is caught below, and then the game gets no code
     * 0 callback. Both listener outcomes reply with code 0, and the game tells them apart by the
     * "return" value.
     */
    public void login(String message) {
        Log.v("SDKLog", "SDKPort login:" + message);
        try {
            GTLoginManager.showLogin((Activity) getContext(), new LoginListener() {
                // Each login call builds a new listener, so each attempt starts with an empty
                // body.
                JSONObject body = new JSONObject();

                @Override
                public void onSuccess(UserInfo userInfo) {
                    try {
                        String loginType = userInfo.getLoginType();
                        Log.e("SDKLOG", "loginType:" + loginType);
                        String platform = "zalo";
                        // The match is case-sensitive: a login type containing "FB" reports
                        // "facebook", and every other type, including a lowercase "fb", keeps the
                        // default platform.
                        if(loginType.indexOf("FB")!=-1){
                            platform = "facebook";
                        }
                        // Stored without the prefix that the callback adds, so the analytics in
                        // others send the bare id, while the game receives for example "vn_123"
                        // for a userId of "123".
                        mUserId = userInfo.userId;
                        mUserType = userInfo.getLoginType();

                        // If a put fails, the callback below still fires with whatever keys were
                        // already added.
                        body.put("uid", "vn_" + mUserId);
                        body.put("return", "success");
                        body.put("loginType", platform);
                        body.put("sessionId", userInfo.sessionId);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    ((AsynPassport) getcallBackObj()).callBack(0, body.toString());
                }

                @Override
                public void onFail(Error e) {
                    try {
                        // A failure reply carries only "return", with no uid or session.
                        body.put("return", "fail");
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    ((AsynPassport) getcallBackObj()).callBack(0, body.toString());
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports success with code 1 without calling the SDK itself; the "logout" branch of others
     * calls GTLoginManager.logout first and then this. mUserId and mUserType are left as they are.
     */
    public void logout(String msg) {
        JSONObject body = new JSONObject();
        try {
            body.put("return", "success");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        ((AsynPassport) getcallBackObj()).callBack(1, body.toString());
    }

    /**
     * Parses the order, starts a GT payment and reports the result with code 11. Only
     * JSONException is caught here, so a non-numeric price makes Double.valueOf throw a
     * NumberFormatException that leaves this method.
     */
    public void startPurchase(String message) {
        try {
            JSONObject object = new JSONObject(message);
            String orderNum = getJsonString(object, "orderNum");
            String payCode = getJsonString(object, "payCode");
            String roleId = getJsonString(object, "id");
            String price = getJsonString(object, "price");
            String serverId = getJsonString(object, "serverId");
            // These fields are set before the login check, so they change even when the purchase
            // stops early. The success listener reads this purchase's own locals.
            mOrderId = orderNum;
            mPrice = price;
            Log.v("SDKLOG", "orderid:" + orderNum + "--paycode:" + payCode + "--roleId:" + roleId + "--price:" + price + "--serverId:"
                    + serverId);
            // With no logged-in user the method returns after logging and sends no code 11 reply,
            // so the game must not wait on one.
            if (GTSDK.currentUserInfo() == null) {
                Log.e("SDKLOG", "userinfo is null.please go to login");
                return;
            }
            // orderNum fills three slots: the extra info, the app transaction id and the item
            // display name. payCode becomes the item id.
            PaymentInfo paymentInfo = new PaymentInfo();
            paymentInfo.setUserID(GTSDK.currentUserInfo().userId);
            paymentInfo.setServerID(serverId);
            paymentInfo.setAddInfo(orderNum);
            // The amount is a double parsed from the price string, so "2.5" gives 2.5.
            paymentInfo.setAmount(Double.valueOf(price));
            paymentInfo.setAppTransID(orderNum);
            paymentInfo.setItemID(payCode);
            paymentInfo.setRoleID(roleId);
            paymentInfo.setItemDisplayName(orderNum);
            GTPaymentManager.pay((Activity) this.getContext(), paymentInfo, new PaymentListener() {
                JSONObject body = new JSONObject();

                @Override
                public void onSuccess() {
                    try {
                        //AppsFlyer 上报支付成功
                        Map<String, Object> eventValue = new HashMap<String, Object>();
                        // A price of "2.5" is logged as 2.5.
                        eventValue.put("af_revenue",Double.valueOf(price));//金额
                        eventValue.put("af_content_type","all");//商品类型，直接填all
                        eventValue.put("af_content_id",orderNum);//订单id
                        eventValue.put("af_currency","ND");//币种
                        AppsFlyerLib.getInstance().logEvent(getContext(), "af_purchase",eventValue);
                        //游戏sdk支付成功
                        body.put("return", "success");
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    ((AsynPassport) getcallBackObj()).callBack(11, body.toString());
                }

                @Override
                public void onProcessing() {
                    try {
                        body.put("return", "fail");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    ((AsynPassport) getcallBackObj()).callBack(11, body.toString());
                }

                @Override
                public void onCancel() {
                    try {
                        body.put("return", "fail");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    ((AsynPassport) getcallBackObj()).callBack(11, body.toString());

                }

                @Override
                public void onFail(String s) {
                    try {
                        body.put("return", "fail");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    ((AsynPassport) getcallBackObj()).callBack(11, body.toString());
                }
            });
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Runs its body at most once per object: hasPost is set before any key is read, so even a call
     * that throws during reading blocks all later calls.
     */
    private void submitExtendData(JSONObject message) {
        if (this.hasPost) {
            return;
        }
        hasPost = true;
        getJsonString(message, "serverName");
        getJsonString(message, "serverId");
        getJsonString(message, "guildName");
        getJsonString(message, "vipLevel");
        getJsonString(message, "roleName");
        getJsonString(message, "roleLevel");
        getJsonString(message, "balance");
        getJsonString(message, "roleId");

        getJsonString(message, "createRole");
    }

    @Override
    public boolean doExit() {
        return false;
    }

    /**
     * Dispatches on funType. A message without funType returns silently, and a missing subFunType
     * becomes "". The whole body sits inside one catch of Exception, so malformed JSON, bad
     * numbers, or a context that is not an Activity only print a stack trace.
     */
    public void others(String message) {
        Log.v("SDKLOG","this is others:"+message);
        try {
            JSONObject object = new JSONObject(message);
            if (object.has("funType") == false) {
                return;
            }
            String funType = object.getString("funType");
            String subFunType = object.optString("subFunType","");

            // Works in two phases. First a GT log is sent under the raw subFunType with
            // branch-specific params. Then the name is renamed and Firebase and AppsFlyer events
            // are sent under the new name with a second set of params. For example, "game_startup"
            // sends a GT log with device_info, then "fb_app_open_aos" and "af_app_open" with
            // device_id and time.
            if(funType.equals("postGameInfoVn")==true){
                String roleName = getJsonString(object, "roleName");
                String level = getJsonString(object, "roleLevel");
                String unionName = getJsonString(object, "guildName");
                String serverId = getJsonString(object, "serverID");
                String roleId = getJsonString(object, "roleId");
                String vipLevel = getJsonString(object, "vipLevel");
                String gender = getJsonString(object, "gender");//性别
                String purchaseAmount = getJsonString(object, "value");
                String timestamp = getJsonString(object, "timestamp");

                String extendedParam = getJsonString(object, "extendedParam");
                Map<String,Object> param = new HashMap<>();
                Bundle firParam = new Bundle();
                // Every branch below writes the same keys into all three containers; GTParam is
                // the one merged into the GT log at the end of this phase.
                HashMap<String,Object> GTParam = new HashMap<>();

                // A subFunType matched by no branch, such as "pulse", "level_up" or "", leaves
                // GTParam empty, so its GT log holds only EventType.
                if(subFunType.equals("game_startup")==true || subFunType.equals("vms_request_succ")==true || subFunType.equals("cdn_start")==true || subFunType.equals("cdn_finish")==true
                        || subFunType.equals("cdn_complete")==true
                    ){
                    Log.v("SDKLOG", "this is others subType:"+subFunType);
                    String deviceinfo = getJsonString(object, "deviceInfo");
                    Log.v("SDKLOG", "this is others deviceInfo:"+deviceinfo);
                    param.put("device_info",deviceinfo);
                    firParam.putString("device_info",deviceinfo);
                    GTParam.put("device_info",deviceinfo);
                }else if(subFunType.equals("login")==true){
                    Log.v("SDKLOG", "this is others subType:"+subFunType);
                    // These ids come from the last login success in this object and are "" if none
                    // has happened yet.
                    param.put("vng_ge_user_id",mUserId);
                    param.put("vng_ge_user_type",mUserType);
                    firParam.putString("vng_ge_user_id",mUserId);
                    firParam.putString("vng_ge_user_type",mUserType);
                    GTParam.put("vng_ge_user_id",mUserId);
                    GTParam.put("vng_ge_user_type",mUserType);

                }else if(subFunType.equals("join_server")==true){
                    Log.v("SDKLOG", "this is others subType:"+subFunType);

                    param.put("vng_ge_user_id",mUserId);
                    param.put("serverid",serverId);
                    firParam.putString("vng_ge_user_id",mUserId);
                    firParam.putString("serverid",serverId);
                    GTParam.put("vng_ge_user_id",mUserId);
                    GTParam.put("serverid",serverId);
                }else if(subFunType.equals("create_role")==true){
                    Log.v("SDKLOG", "this is others subType:"+subFunType);
                    param.put("vng_ge_user_id",mUserId);
                    param.put("roleid",roleId);
                    param.put("serverid",serverId);
                    param.put("sex",gender);
                    firParam.putString("vng_ge_user_id",mUserId);
                    firParam.putString("roleid",roleId);
                    firParam.putString("serverid",serverId);
                    firParam.putString("sex",gender);
                    GTParam.put("vng_ge_user_id",mUserId);
                    GTParam.put("roleid",roleId);
                    GTParam.put("serverid",serverId);
                    GTParam.put("sex",gender);
                }else if(subFunType.equals("login_suc")==true){
                    Log.v("SDKLOG", "this is others subType:"+subFunType);
                    param.put("vng_ge_user_id",mUserId);
                    param.put("roleid",roleId);
                    param.put("serverid",serverId);
                    param.put("rolelv",level);
                    param.put("viplv",vipLevel);
                    firParam.putString("vng_ge_user_id",mUserId);
                    firParam.putString("roleid",roleId);
                    firParam.putString("serverid",serverId);
                    firParam.putString("rolelv",level);
                    firParam.putString("viplv",vipLevel);
                    GTParam.put("vng_ge_user_id",mUserId);
                    GTParam.put("roleid",roleId);
                    GTParam.put("serverid",serverId);
                    GTParam.put("rolelv",level);
                    GTParam.put("viplv",vipLevel);
                }else if(subFunType.equals("tutorial_begin")==true || subFunType.equals("tutorial_complete")==true ){
                    Log.v("SDKLOG", "this is others subType:"+subFunType);
                    param.put("vng_ge_user_id",mUserId);
                    param.put("roleid",roleId);
                    param.put("serverid",serverId);
                    firParam.putString("vng_ge_user_id",mUserId);
                    firParam.putString("roleid",roleId);
                    firParam.putString("serverid",serverId);
                    GTParam.put("vng_ge_user_id",mUserId);
                    GTParam.put("roleid",roleId);
                    GTParam.put("serverid",serverId);
                }else if(subFunType.equals("purchase")==true || subFunType.equals("purchase_bpass")==true || subFunType.equals("purchase_dailygift")==true){
                    Log.v("SDKLOG", "this is others subType:"+subFunType);
                    param.put("vng_ge_user_id",mUserId);
                    param.put("roleid",roleId);
                    param.put("serverid",serverId);
                    param.put("level",level);
                    param.put("viplv",vipLevel);
                    // For the three purchase kinds the item id comes from extendedParam;
                    // "purchase_new" below sends neither viplv nor itemid.
                    param.put("itemid",extendedParam);
                    firParam.putString("vng_ge_user_id",mUserId);
                    firParam.putString("roleid",roleId);
                    firParam.putString("serverid",serverId);
                    firParam.putString("level",level);
                    firParam.putString("viplv",vipLevel);
                    firParam.putString("itemid",extendedParam);
                    GTParam.put("vng_ge_user_id",mUserId);
                    GTParam.put("roleid",roleId);
                    GTParam.put("serverid",serverId);
                    GTParam.put("level",level);
                    GTParam.put("viplv",vipLevel);
                    GTParam.put("itemid",extendedParam);
                }else if(subFunType.equals("purchase_new")==true){
                    Log.v("SDKLOG", "this is others subType:"+subFunType);
                    param.put("vng_ge_user_id",mUserId);
                    param.put("roleid",roleId);
                    param.put("serverid",serverId);
                    param.put("level",level);
                    firParam.putString("vng_ge_user_id",mUserId);
                    firParam.putString("roleid",roleId);
                    firParam.putString("serverid",serverId);
                    firParam.putString("level",level);
                    GTParam.put("vng_ge_user_id",mUserId);
                    GTParam.put("roleid",roleId);
                    GTParam.put("serverid",serverId);
                    GTParam.put("level",level);
                }
                //GT log
                HashMap <String,Object> logParam = new HashMap<>();
                // EventType carries the raw name, because the renaming happens after this log is
                // sent.
                logParam.put("EventType",subFunType);
                logParam.putAll(GTParam);
                GTSDK.sendLog(logParam);
                //Firebase and appsflyer log
                //转换角色信息上报新事件
                Date date=new Date(); //时间
                // The pattern gives a 19-character, 24-hour local time in the device's default
                // time zone, shared by every event of this call.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String nowDate = sdf.format(date);

                // The raw subFunType is renamed to the analytics event name here, and the branches
                // below match only the renamed form. Names not listed pass through unchanged, so
                // "purchase" and "cdn_complete" keep their raw names. "login" becomes
                // "logoin_success" with that exact spelling, and the event branch below matches
                // the same spelling, so the two must change together.
                if(subFunType.equals("game_startup")){ //app_open
                    subFunType = "app_open";
                }else if(subFunType.equals("vms_request_succ")){ //cdn_check_end
                    subFunType = "cdn_check_end";
                }else if(subFunType.equals("cdn_start")){ //cdn_download_start
                    subFunType = "cdn_download_start";
                }else if(subFunType.equals("cdn_finish")){ //cdn_download_complete
                    subFunType = "cdn_download_complete";
                }else if(subFunType.equals("login")){// logoin_success
                    subFunType = "logoin_success";
                }else if(subFunType.equals("join_server")){// press_start_game2
                    subFunType = "press_start_game2";
                }else if(subFunType.equals("create_role")){ //role_created
                    subFunType = "role_created";
                }else if(subFunType.equals("tutorial_begin")){ //tutorial_start
                    subFunType = "tutorial_start";
                }else if((subFunType.equals("tutorial_complete") || subFunType.equals("tutorial_skip"))){//tutorial_end
                    subFunType = "tutorial_end";
                }

                String deviceinfo = getJsonString(object, "deviceInfo");
                String packageId = getJsonString(object, "extendedParam");
                String userID = mUserId;
                Map<String,Object> eventValue = new HashMap<String, Object>();
                Bundle lastBundle =new Bundle();
                    // Some names in these conditions, such as "cdn_check_start",
                    // "press_start_game_1", "first_login_success" or "level_up_10", are not
                    // produced by the renaming above, so they match only when the game sends them
                    // as raw subFunType. A name that matches no branch still sends both events
                    // with empty params.
                    if (subFunType.equals("app_open") || subFunType.equals("cdn_check_start") || subFunType.equals("cdn_check_end") || subFunType.equals("cdn_download_start")
                            || subFunType.equals("cdn_download_complete") || subFunType.equals("press_start_game_1")) {
                        eventValue.put("device_id", deviceinfo); //游戏内的设备ID
                        eventValue.put("time", nowDate);
                        lastBundle.putString("device_id", deviceinfo);
                        lastBundle.putString("time", nowDate);
                    } else if (subFunType.equals("first_login_success") || subFunType.equals("logoin_success") || subFunType.equals("press_start_game2")) {
                        eventValue.put("device_id", deviceinfo); //游戏内的设备ID
                        eventValue.put("user_id", userID);
                        eventValue.put("time", nowDate);
                        lastBundle.putString("device_id", deviceinfo);
                        lastBundle.putString("user_id", userID);
                        lastBundle.putString("time", nowDate);
                    } else if (subFunType.equals("first_role_created") || subFunType.equals("role_created") || subFunType.equals("tutorial_start") || subFunType.equals("tutorial_end")
                            || subFunType.equals("level_up_10") || subFunType.equals("level_up_15") || subFunType.equals("level_up_20") || subFunType.equals("level_up_30")
                            || subFunType.equals("level_up_35") || subFunType.equals("purchases") || subFunType.equals("purchase")) {
                        eventValue.put("user_id", userID);
                        eventValue.put("role_id", roleId);
                        eventValue.put("time", nowDate);
                        lastBundle.putString("user_id", userID);
                        lastBundle.putString("role_id", roleId);
                        lastBundle.putString("time", nowDate);
                    } else if ((subFunType.equals("level_up"))) {
                        eventValue.put("user_id", userID);
                        eventValue.put("role_id", roleId);
                        eventValue.put("current_level", level); //角色当前等级
                        eventValue.put("time", nowDate);
                        lastBundle.putString("user_id", userID);
                        lastBundle.putString("role_id", roleId);
                        lastBundle.putString("current_level", level);
                        lastBundle.putString("time", nowDate);
                    } else if(subFunType.equals("purchase_new")==true || subFunType.equals("purchase_bpass")==true || subFunType.equals("purchase_dailygift")==true){
                        eventValue.put("user_id", userID);
                        eventValue.put("role_id", roleId);
                        eventValue.put("package_id", packageId);
                        eventValue.put("time", nowDate);
                        lastBundle.putString("user_id", userID);
                        lastBundle.putString("role_id", roleId);
                        lastBundle.putString("package_id", packageId);
                        lastBundle.putString("time", nowDate);
                    } else if(subFunType.equals("pulse")==true){
                        eventValue.put("user_id", userID); //游戏账号
                        eventValue.put("role_id", roleId); //角色id
                        eventValue.put("userID", userID); //游戏账号
                        eventValue.put("time", nowDate);
                        eventValue.put("timestamp", timestamp);

                        lastBundle.putString("user_id", userID);
                        lastBundle.putString("role_id", roleId);
                        lastBundle.putString("userID", userID);
                        lastBundle.putString("time", nowDate);
                        lastBundle.putString("timestamp", timestamp);
                    }

                // Both names come from the renamed subFunType: "create_role" gives
                // "fb_role_created_aos" and "af_role_created", and an empty subFunType gives
                // "fb__aos" and "af_".
                String facebookEvent = "fb_"+subFunType+"_aos";
                String apEvent = "af_"+subFunType;
                //firebase
                GTAnalytics.sendEvent(getInstance().getContext()).firebaseCustomEvent(facebookEvent, lastBundle);
                //apf
                VGSDKAnalytics.miscCustomEvent(apEvent,eventValue);
            }else if(funType.equals("register_vn")==true){
                //注册上报
                AppsFlyerLib.getInstance().logEvent(getContext(), "registration",null);
            }else if (funType.equals("level_vn") == true) {
                //角色升级上报
                String level = getJsonString(object, "value");
                Map<String,Object> eventValue = new HashMap<String, Object>();
                // The value must be an integer string: "12" gives af_level 12, while "12.5"
                // throws, and the outer catch drops the event.
                eventValue.put("af_level",Integer.parseInt(level));
                AppsFlyerLib.getInstance().logEvent(getContext(), "af_level_achieved", eventValue);
            }else if (funType.equals("showWebView") == true) {
                String roleName = getJsonString(object, "roleName");
                String level = getJsonString(object, "roleLevel");
                String unionName = getJsonString(object, "guildName");
                String serverId = getJsonString(object, "serverID");
                String roleId = getJsonString(object, "roleId");
                UserNotificationInfo notificationInfo = new UserNotificationInfo();
                notificationInfo.setRoleName(roleName);
                notificationInfo.setLevel(level);
                notificationInfo.setGuild(unionName);
                notificationInfo.setServerId(serverId);
                notificationInfo.setRoleId(roleId);
                GTSDK.showUserNotification((Activity) getContext(), notificationInfo, new UserNotificationListener() {
                    @Override
                    public void onComplete() {
                        Log.v("SDKLOG", "GTSDK.showUserNotification - onComplete");
                    }

                    @Override
                    public void onError(Error error) {
                        Log.v("SDKLOG", "GTSDK.showUserNotification - Error :" + error.getMessage());
                    }
                });
            } else if (funType.equals("logout") == true) {
                // The SDK logout runs first; the local logout then sends the code 1 success reply
                // to the game.
                GTLoginManager.logout((Activity) getContext());
                logout("");
            } else if (funType.equals("shareFb_vn") == true) {
                String title = getJsonString(object, "title");
                String desc = getJsonString(object, "desc");
                String link= getJsonString(object, "link");
                String picture = getJsonString(object, "picture");
                // Only success replies to the game, with code 1 and "fbShareSuccessVn"; failure
                // and cancel are only logged.
                GTFacebookSocial.shareLink((Activity) getContext(), link, picture, title, desc, new SocialListener<Object>() {
                    @Override
                    public void onSuccess(Object o) {
                        Log.v("SDKLOG", "share success");
                        JSONObject o1 = new JSONObject();
                        try {
                            o1.put("return", "fbShareSuccessVn");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        ((AsynPassport) SDKPort.this.getcallBackObj()).callBack(1, o1.toString());
                    }

                    @Override
                    public void onFail(String s) {
                        Log.v("SDKLOG", "share fail:" + s);
                    }

                    @Override
                    public void onCancel() {
                        Log.v("SDKLOG", "share cancel");
                    }
                });
            } else if (funType.equals("linkFb_vn") == true) {
                String title = getJsonString(object, "title");
                String desc = getJsonString(object, "desc");
                // The invite sends the desc text to friends who are not yet app users; as with
                // sharing, only success sends a code 1 reply.
                GTFacebookSocial.inviteFriends((Activity) getContext(), desc, SocialModule.SocialFriendType.APP_NON_USERS, new SocialListener<String[]>() {
                    @Override
                    public void onSuccess(String[] strings) {
                        JSONObject o1 = new JSONObject();
                        Log.v("SDKLOG", "inviteFriends success");
                        try {
                            o1.put("return", "fbLinkSuccessVn");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        ((AsynPassport) SDKPort.this.getcallBackObj()).callBack(1, o1.toString());
                    }

                    @Override
                    public void onFail(String s) {
                        Log.v("SDKLOG", "inviteFriends fail:" + s);
                    }

                    @Override
                    public void onCancel() {
                        Log.v("SDKLOG", "inviteFriends cancel");
                    }
                });
            } else if (funType.equals("linkZalo_vn") == true) {
                String imagePath = getJsonString(object, "filePath");
                String describe = getJsonString(object, "desc");
                String oldPath = getJsonString(object, "path");
                // Writes the image from the app assets into app-private storage under oldPath,
                // unless a file with that name is already there.
                String newPath = GetInternalFilePathFromDrawble(imagePath, oldPath);

            } else if (funType.equals("shareZalo_vn") == true) {
                String title = getJsonString(object, "title");
                String link = getJsonString(object, "link");
                String thumbUrl = getJsonString(object, "picture");
                String imagePath = getJsonString(object, "filePath");
                String describe = getJsonString(object, "desc");
                String oldPath = getJsonString(object, "path");
                // The same asset copy as the branch above, keyed on the message's filePath and
                // path.
                String newPath = GetInternalFilePathFromDrawble(imagePath, oldPath);

            } else if (funType.equals("showUserAgreement") == true) {
                String temp_url = "";
                int tag = 0;
                String force = "";
                String oreintation_Str = "";//方向标志  横屏标志位为7
                int oreintation_Flag = 0;
                try {
                    temp_url = getJsonString(object, "url");
                    // A missing or non-integer tag throws into the catch below and skips opening
                    // the page. An unparsable orientation only logs and stays 0.
                    tag = Integer.valueOf(getJsonString(object, "tag"));
                    force = getJsonString(object, "force");
                    oreintation_Str = getJsonString(object, "oreintation");
                    try {
                        oreintation_Flag = Integer.valueOf(oreintation_Str);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Log.e(TAG, "temp_url:" + temp_url + "  tag:" + tag + "  force:" + force + "  oreintation_Flag:" + oreintation_Flag);

                    try {
                        Intent intent = null;
                        // The page activity is looked up by class name, so a build without that
                        // library only logs the ClassNotFoundException instead of failing to
                        // compile.
                        intent = new Intent(getContext(), Class.forName("com.privelix.sdk_webview_lib.PostUrlActivity"));
                        intent.putExtra("url", temp_url);
                        // The orientation extra is added only for flag 7; any other value opens
                        // the page with no orientation extra.
                        if (oreintation_Flag == 7) {
                            intent.putExtra("oreintation", 7);
                        }
                        getContext().startActivity(intent);
                    } catch (ClassNotFoundException e) {
                        Log.v(TAG, "com.privelix.sdk_webview_lib.PostUrlActivity not found");
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (funType.equals("storeRating") == true) {
                GTSDK.rating((Activity) getContext());
            } else if (funType.equals("setGameContext") == true) {
                // The value under "serverID" is passed as the second constructor argument and the
                // one under "extendedParam" as the first.
                String roleId = getJsonString(object, "serverID");
                String serverId = getJsonString(object, "extendedParam");
                VGSDK.setGameContext(new VGSDKGameContext(serverId,roleId));

            } else if (funType.equals("setInAppMessageDeepLinkListener") == true) {

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hashes the UTF-8 bytes of the input and returns a null input as null. On success the result
     * is 32 lowercase hex characters, two per digest byte.
     */
    public static String md5Summary(String strObj) {
        if (strObj == null) {
            return null;
        }

        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.reset();
            md.update(strObj.getBytes("utf-8"));
            byte[] md5Bytes = md.digest();
            StringBuffer hexValue = new StringBuffer();
            for (int i = 0; i < md5Bytes.length; i++) {
                // Masking with 0xff maps the signed byte to 0..255, so -1 becomes 255, giving
                // "ff", instead of a negative int.
                int val = md5Bytes[i] & 0xff;
                // Single-digit values get a leading zero: 10 gives "a", which is written as "0a",
                // so every byte yields exactly two characters.
                if (Integer.toHexString(val).length() == 1)
                    hexValue.append("0").append(Integer.toHexString(val));
                else
                    hexValue.append(Integer.toHexString(val));
            }
            strObj = hexValue.toString();
        }
        catch (NoSuchAlgorithmException exceptions){}
        catch (UnsupportedEncodingException exceptione){}

        return strObj;

    }

    /**
     * @param params    需要排序并参与字符拼接的参数组
     * @param secretKey 签名密钥
     * @return 签名
     */
    private String getVivoSign(Map<String, String> params, String secretKey) {
        // Builds the sign as the MD5 of the sorted "key=value" string plus "&" plus the MD5 of the
        // key. For example, {b:"2", a:"1", signature:"x"} becomes "a=1&b=2&" followed by
        // md5Summary(secretKey), and that whole string is hashed again.
        String sign = "";
        //先去掉空值和签名参数
        Map<String, String> sortedParams = paraFilter(params);
        //排序后将所有参数按"key=value"格式拼接在一起
        String temp = createLinkString(sortedParams, true, false) + "&" + md5Summary(secretKey);
        sign = md5Summary(temp);
        return sign;
    }

    /**
     * 除去数组中的空值、 signature和signMethod参数
     *
     * @param sArray 签名参数组
     * @return 去掉空值、签名参数后的新签名参数组
     */
    private Map<String, String> paraFilter(Map<String, String> sArray) {

        // Always returns a new map, so the caller's map is not changed; null or empty input gives
        // an empty map.
        Map<String, String> result = new HashMap<String, String>();

        if (sArray == null || sArray.size() <= 0) {
            return result;
        }

        for (String key : sArray.keySet()) {
            String value = sArray.get(key);
            // The signature and signMethod keys are dropped whatever their case, and so are
            // entries with null or empty values.
            if (value == null || value.equals("") || key.equalsIgnoreCase("signature")
                    || key.equalsIgnoreCase("signMethod")) {
                continue;
            }
            result.put(key, value);
        }

        return result;
    }

    /**
     * 把数组所有元素， 以参数名字典序升序排序，并按照"参数key=参数value"的模式用"&"字符拼接成字符串
     *
     * @param params         需要排序并参与字符拼接的参数组
     * @param needSort       是否排序
     * @param isValueEncoder 是否使用url编码
     * @return 拼接后字符串
     */
    private String createLinkString(Map<String, String> params, boolean needSort, boolean isValueEncoder) {

        // Natural String order is case-sensitive, so "B" sorts before "a". An empty map yields "".
        List<String> keys = new ArrayList<String>(params.keySet());
        // 按字典排序/默认升序
        if (needSort) {
            Collections.sort(keys);
        }
        StringBuilder prestr = new StringBuilder();

        for (int i = 0; i < keys.size(); i++) {
            String key = keys.get(i);
            String value = params.get(key);
            if (isValueEncoder) {
                try {
                    // When encoding is on, a value such as "a b" is sent as "a+b"; getVivoSign
                    // passes false, so its values stay raw.
                    value = URLEncoder.encode(value, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    // 忽略编码异常,使用原始值
                }
            }
            // Only the last pair has no trailing "&": {b=2, a=1} gives "a=1&b=2".
            if (i == keys.size() - 1) {// 拼接时，不包括最后一个&字符
                prestr.append(key).append("=").append(value);
            } else {
                prestr.append(key).append("=").append(value).append("&");
            }
        }
        return prestr.toString();
    }

    /**
     * Returns the absolute path of oldPath inside the app-private imageDir. The asset is copied
     * there only when that file does not exist yet, so a file already present is reused as it is.
     * A null or empty imagePath returns "".
     */
    private String GetInternalFilePathFromDrawble(String imagePath, String oldPath) {
        if (imagePath == null || imagePath.isEmpty()) {
            Log.e("android", "GetInternalFilePath Failed... name is null or empty");
            return "";
        }
        //获取图片文件，判断文件是否存在。
        ContextWrapper cw = new ContextWrapper(getContext().getApplicationContext());
        // getDir creates the private directory when it is missing, so oldPath can be a plain file
        // name inside it.
        File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);
        File mypath = new File(directory, oldPath);
        Log.i("android", mypath.getAbsolutePath());
        if (!mypath.exists()) {
            Log.i("android", "img file Not exist");
            //从asset里面拿图片
            String imagePath_ = imagePath.substring(7, imagePath.length());//去掉前7个字符的前缀
            Log.i("android", "img file Not exist22222:" + imagePath_);
            FileOutputStream fos = null;
            Bitmap b = null;
            try (InputStream in = getContext().getAssets().open(imagePath_)) {
                // If the asset cannot be opened or decoded, b stays null, the compress call below
                // throws into its catch, and the path is still returned.
                b = BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                fos = new FileOutputStream(mypath);
                // PNG is lossless, so the quality argument of 100 does not change the output.
                b.compress(Bitmap.CompressFormat.PNG, 100, fos);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (fos != null) {
                        fos.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            Log.i("android", "img file exist");
        }
        Log.i("android", mypath.getAbsolutePath());
        return mypath.getAbsolutePath();
    }

    public void onDestroy() {

    }

}
