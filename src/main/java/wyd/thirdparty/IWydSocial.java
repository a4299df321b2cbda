/*
 * Abstract base for a social adapter. Its constructor only passes the engine object's address to
 * WydExtenderBase, and a concrete adapter must implement all eleven entry points.
 */
package wyd.thirdparty;

import wyd.adapter.WydExtenderBase;

/**
 * The engine's social adapter interface: every entry point takes the engine's JSON text.
 */
public abstract class IWydSocial extends WydExtenderBase {
	public IWydSocial(long cppObjAddr) {
		super(cppObjAddr);
	}

	public abstract void initSDK(String OutPutJson);

	public abstract void login(String OutPutJson);

	public abstract void logout(String OutPutJson);

	public abstract void getUserInfo(String OutPutJson);

	public abstract void getTokenInfo(String OutPutJson);

	public abstract void getFriends(String OutPutJson);

	public abstract void getFollowers(String OutPutJson);

	public abstract void getBilateral(String OutPutJson);

	public abstract void invite(String OutPutJson);

	public abstract void share(String OutPutJson);

	public abstract void others(String OutPutJson);
}
