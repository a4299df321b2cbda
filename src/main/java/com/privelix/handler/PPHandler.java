package com.privelix.handler;

import android.os.Handler;
import android.os.Message;

import com.privelix.sdkMethod.SDKPort;

/**
 * msg.what picks the SDKPort call and msg.obj is passed as text. obj must be non-null even for
 * unknown codes, since toString runs before the switch.
 */
public class PPHandler extends Handler {
    @Override
    public void handleMessage(Message msg) {
        String value = msg.obj.toString();
        switch (msg.what) {

            case 99:
                SDKPort.getInstance().init(value);
                break;
            case 0:
                SDKPort.getInstance().login(value);
                break;
            case 1:
                SDKPort.getInstance().logout(value);
                break;
            case 11:
                SDKPort.getInstance().startPurchase(value);
                break;
            case 9:
                SDKPort.getInstance().enterPlatform(value);
                break;
            case 12:
                SDKPort.getInstance().others(value);
                break;
            default:
                break;
        }
    }
}
