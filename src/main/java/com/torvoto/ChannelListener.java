package com.torvoto;

import android.util.Log;

import com.a.q.aq.adapter.DefaultSDKListener;
import com.a.q.aq.domain.AQInitResult;
import com.a.q.aq.domain.AQLoginResult;
import com.a.q.aq.domain.AQPayResult;
import com.naef.jnlua.LuaState;
import com.torvoto.activity.GameActivity;
import com.torvoto.channel.SDKExit;
import com.torvoto.channel.SDKInit;
import com.torvoto.util.ICallBackFunc;
import com.torvoto.util.LuaHelper;

/**
 * SDK listener of the game: keeps the init and bind state and passes each result on to the Lua
 * function stored in its LuaRefKey slot, if any (references are kept, as in ShareImage).
 */
public class ChannelListener extends DefaultSDKListener {

	private static ChannelListener instance;

	public static ChannelListener getInstance() {
		if (instance == null) {
			instance = new ChannelListener();
		}
		return instance;
	}

	@Override
	public void onInitResult(AQInitResult initResult) {
		// Set before calling Lua, so any later sdkInit call answers at once instead of storing a
		// reference.
		SDKInit.isSDKInitComplete = true;
		Log.i(Constants.TAG, "sdk init complete");
		callLua(SDKExit.LuaRefKey.INITCOMPLETEFUNC, 1);
	}

	@Override
	public void onLoginResult(AQLoginResult loginResult) {
		// What the game's server checks: the uid and the token.
		callLua(SDKExit.LuaRefKey.LOGINCOMPLETEFUNC, 1, loginResult.getUserId(), loginResult.getToken());
	}

	@Override
	public void onBindResult(long isBind) {
		// Stored before Lua is called, because callLua only queues its work.
		GameActivity.isBind = isBind;
		// The bind bits are narrowed to int, which drops any bits above the low 32.
		callLua(SDKExit.LuaRefKey.BINDACCOUNTCOMPLETE, (int) isBind);
	}

	@Override
	public void onPayResult(AQPayResult payResult) {
		callLua(SDKExit.LuaRefKey.PAYCOMPLETEFUNC, 1);
	}

	@Override
	public void onLogout() {
		callLua(SDKExit.LuaRefKey.LOGOUTCOMPLETEFUNC, 1);
	}

	/**
	 * Code 5 is a failed login and 11 a failed payment; both report 0 to Lua.
	 */
	@Override
	public void onResult(int code, String msg) {
		// Codes other than 5 and 11 are only logged.
		Log.i(Constants.TAG, "onResult code:" + code + ",msg:" + msg);
		if (code == 5) {
			callLua(SDKExit.LuaRefKey.LOGINCOMPLETEFUNC, 0);
		} else if (code == 11) {
			callLua(SDKExit.LuaRefKey.PAYCOMPLETEFUNC, 0);
		}
	}

	/**
	 * Calls registry[ref] with arg and then the strings on the Corona thread; nothing happens when it
	 * holds no function.
	 */
	private static void callLua(final int ref, final int arg, final String... strings) {
		// callLua never touches the LuaState on the caller's thread. The whole call is queued to
		// the Corona thread.
		LuaHelper.runOnCorona(new ICallBackFunc() {
			@Override
			public void invoke() {
				LuaState luaState = CoronaApplication.getLuaState();
				// A reference made from nil is -1, and registry[-1] is nil, so the check below
				// skips it.
				luaState.rawGet(LuaState.REGISTRYINDEX, ref);
				if (!luaState.isFunction(-1)) {
					return;
				}
				luaState.pushInteger(arg);
				for (String s : strings) {
					luaState.pushString(s);
				}
				// The argument count is arg plus one per string, e.g. 3 for a successful login (1,
				// uid, token). The call asks for no results.
				luaState.call(1 + strings.length, 0);
			}
		});
	}
}
