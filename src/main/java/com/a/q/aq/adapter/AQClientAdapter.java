/*
 * Placeholder client implementation. Every action does nothing and every capability or state query
 * returns false, so logout, binding, account center and forum all appear unsupported. The
 * exception is exit, which hands the exit prompt to the caller's listener.
 */
package com.a.q.aq.adapter;

import android.app.Activity;

import com.a.q.aq.domain.ReloInfoData;
import com.a.q.aq.interfaces.IAQClient;
import com.a.q.aq.interfaces.IExitListener;

public class AQClientAdapter implements IAQClient {
	@Override
	public void login() {

	}




	@Override
	public void logout() {
		
	}
	
	@Override
	public void toStore() {
		
	}
	
	@Override
	public void queryAntiAddiction() {
	}
	
	@Override
	public void realNameRegister() {
	}


	@Override
	public void submitExtraData(ReloInfoData reloInfoData) {

	}

	@Override
	public boolean isSupportLogout() {
		return false;
	}

	@Override
	public void exit(IExitListener listener) {
		// The whole exit flow belongs to the caller's listener, which must be non-null.
		listener.showExit();

	}

	@Override
	public void exitStore() {

	}

	@Override
	public void showForum() {

	}

	@Override
	public void bindAccount(Activity activity) {

	}

	@Override
	public boolean supportBind() {
		return false;
	}

	@Override
	public boolean isSupportAccountCenter() {
		return false;
	}

	@Override
	public boolean isSupportForum() {
		return false;
	}

	@Override
	public boolean showAccountCenter() {
		// Returning false reports that no account center was shown.
		return false;
	}

	@Override
	public void showBindAccountTips() {

	}

	@Override
	public boolean isAccountBound(Activity activity) {
		return false;
	}
}
