/*
 * Relays each engine call to the passport SDK bridge on the main thread and posts results back on
 * the GL thread. The entry points differ only in the message code they hand to pushMessage. Only
 * init registers this adapter and the activity with SDKPort.
 */
package com.privelix.passport;

import com.privelix.handler.PPHandler;
import com.privelix.sdkMethod.SDKPort;

import wyd.adapter.WydExtenderBase;

/**
 * The engine's passport adapter. Each entry point hands the engine's JSON to PPHandler on the main
 * looper under the code PPHandler reads; results come back through callBack.
 */
public class AsynPassport extends WydExtenderBase {
    /**
     * These become Message.what. PassportTest expects login, logout and purchase results back
     * under the same numbers 0, 1 and 11.
     */
    public static final int MSG_INIT = 99;
    public static final int MSG_LOGIN = 0;
    public static final int MSG_LOGOUT = 1;
    public static final int MSG_PURCHASE = 11;
    public static final int MSG_ENTER_PLATFORM = 9;
    public static final int MSG_OTHERS = 12;

    /** Made on the main thread, so PPHandler binds the main looper. */
    private PPHandler handler = null;

    public AsynPassport(long cppObjAddr) {
        super(cppObjAddr);
    }

    /**
     * For init, registration happens before sendMessage, so SDKPort already holds this adapter and
     * the activity when PPHandler handles the init message; the JSON travels as the message's obj.
     */
    private void pushMessage(final int what, final String OutPutJson) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (what == MSG_INIT) {
                    SDKPort.getInstance().setcallBackObj(AsynPassport.this);
                    SDKPort.getInstance().setContext(getActivity());
                }
                if (handler == null) {
                    handler = new PPHandler();
                }
                handler.sendMessage(handler.obtainMessage(what, OutPutJson));
            }
        });
    }

    public void init(String OutPutJson) {
        pushMessage(MSG_INIT, OutPutJson);
    }

    public void login(String OutPutJson) {
        pushMessage(MSG_LOGIN, OutPutJson);
    }

    public void logout(String OutPutJson) {
        pushMessage(MSG_LOGOUT, OutPutJson);
    }

    public void purchase(String OutPutJson) {
        pushMessage(MSG_PURCHASE, OutPutJson);
    }

    public void enterPlatform(String OutPutJson) {
        pushMessage(MSG_ENTER_PLATFORM, OutPutJson);
    }

    public void others(String OutPutJson) {
        pushMessage(MSG_OTHERS, OutPutJson);
    }

    /**
     * On the GL thread the engine object gets the code as decimal text (11 becomes "11") and the
     * data unchanged.
     */
    public void callBack(final int code, final String data) {
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                callbackByMethodName(m_cppObjectAddr, String.valueOf(code), data);
            }
        });
    }

    @Override
    public String getVersion() {
        return null;
    }
}
