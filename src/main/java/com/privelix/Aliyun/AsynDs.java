/*
 * Bridges a native caller to AliyunPort. Entry points post work to the main thread through
 * pushMessage, which dispatches to the singleton, and results come back through callBack, which
 * forwards them on the GL thread along with m_cppObjectAddr. initSDK must come first, because it
 * registers this object as the result receiver and builds the OSS client. Only initSDK,
 * createBucket, putFile and downFile do any work.
 */
package com.privelix.Aliyun;

import wyd.thirdparty.IWydSocial;

public class AsynDs extends IWydSocial {
    public AsynDs(long addr) {
        super(addr);
    }

    /**
     * Only the four type strings passed by this class's own methods select a branch; any other
     * type does nothing.
     */
    public void pushMessage(final String OutPutJson,final String type){
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if(type == "init"){
                    AliyunPort.getInstance().setcallBackObj(AsynDs.this);
                    AliyunPort.getInstance().init(getActivity(),OutPutJson);
                }
                else if (type == "login"){
                    AliyunPort.getInstance().login(OutPutJson);
                }
                else if (type == "putFile"){
                    AliyunPort.getInstance().putFile(OutPutJson);
                }
                else if (type == "downFile"){
                    AliyunPort.getInstance().downFile(OutPutJson);
                }
            }
        });
    }

    /**
     * Called by AliyunPort from OSS callbacks; delivery to callbackByMethodName is posted through
     * runOnGLThread rather than made directly.
     */
    public void callBack(final String type,final String data){
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                callbackByMethodName(m_cppObjectAddr,type,data);
            }
        });
    }

    @Override
    public void initSDK(String OutPutJson) {
        pushMessage(OutPutJson,"init");
    }

    public void onlogin(String OutPutJson) {

    }

    @Override
    public void logout(String OutPutJson) {

    }

    @Override
    public void getUserInfo(String OutPutJson) {

    }

    @Override
    public void getTokenInfo(String OutPutJson) {

    }

    @Override
    public void getFriends(String OutPutJson) {

    }

    @Override
    public void getFollowers(String OutPutJson) {

    }

    @Override
    public void getBilateral(String OutPutJson) {

    }

    @Override
    public void invite(String OutPutJson) {

    }

    @Override
    public void share(String OutPutJson) {

    }

    @Override
    public void others(String OutPutJson) {

    }

    @Override
    public String getVersion() {
        return null;
    }

    @Override
    public void login(String OutPutJson) {

    }

    /**
     * Passes the whole string to AliyunPort.login as the bucket name; the result arrives under
     * "createBucket".
     */
    public void createBucket(String OutPutJson) {
        pushMessage(OutPutJson,"login");
    }

    public void putFile(String OutPutJson) {
        pushMessage(OutPutJson,"putFile");
    }

    public void downFile(String OutPutJson) {
        pushMessage(OutPutJson,"downFile");
    }
}
