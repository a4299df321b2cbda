/*
 * Routes each message to the SDKPort singleton on the looper this handler is bound to. The
 * message's what code selects init, login, logout, purchase, platform entry or others, and msg.obj
 * as a string is the only argument passed. Unknown codes are ignored.
 */
package com.privelix.handler;

import android.os.Handler;
import android.os.Message;

import com.privelix.passport.AsynPassport;
import com.privelix.sdkMethod.SDKPort;

public class PPHandler extends Handler {
    @Override
    public void handleMessage(Message msg) {
        // msg.obj is converted before the switch, so a null obj throws NullPointerException even
        // for a code that would otherwise be ignored.
        String value = msg.obj.toString();
        switch (msg.what) {

            case AsynPassport.MSG_INIT:
                SDKPort.getInstance().init(value);
                break;
            case AsynPassport.MSG_LOGIN:
                SDKPort.getInstance().login(value);
                break;
            case AsynPassport.MSG_LOGOUT:
                SDKPort.getInstance().logout(value);
                break;
            case AsynPassport.MSG_PURCHASE:
                SDKPort.getInstance().startPurchase(value);
                break;
            case AsynPassport.MSG_ENTER_PLATFORM:
                SDKPort.getInstance().enterPlatform(value);
                break;
            case AsynPassport.MSG_OTHERS:
                SDKPort.getInstance().others(value);
                break;
            default:
                break;
        }
    }
}
