/*
 * Listener whose callbacks all do nothing: init, login, bind, pay, logout, generic result and auth
 * results are each received and ignored. It can be registered as a default or extended to override
 * only the callbacks a caller needs.
 */
package com.a.q.aq.adapter;

import com.a.q.aq.domain.AQInitResult;
import com.a.q.aq.domain.AQLoginResult;
import com.a.q.aq.domain.AQPayResult;
import com.a.q.aq.interfaces.IAQSDKListener;

/**
 * SDK The default interface implementation class
 */
public class DefaultSDKListener implements IAQSDKListener {


	@Override
	public void onInitResult(AQInitResult initResult) {
	}

	@Override
	public void onLoginResult(AQLoginResult loginResult) {
	}

	@Override
	public void onBindResult(long isBind) {

	}

	@Override
	public void onPayResult(AQPayResult payResult) {
	}

	@Override
	public void onLogout() {
		
	}

	@Override
	public void onResult(int code, String msg) {
		
	}

	@Override
	public void onAuthResult(boolean isChangeSkin, int name, String desc, String resUrl) {

	}
}
