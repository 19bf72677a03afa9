package com.torvoto.channel;

import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;
import com.torvoto.util.LuaHelper;

/**
 * Lua function sdkInit(initFunc): initFunc(1) once the SDK's init has answered. The SDK init state
 * is set by ChannelListener.onInitResult and read by sdkExit.
 */
public class SDKInit implements NamedJavaFunction {
	/**
	 * Volatile: it is written by ChannelListener and read by sdkInit and sdkExit on the Corona
	 * thread.
	 */
	public static volatile boolean isSDKInitComplete = false;

	@Override
	public String getName() {
		return "sdkInit";
	}

	@Override
	public int invoke(LuaState L) {
		// The init answer can come before the game's Lua runs: then initFunc is called at once.
		if (isSDKInitComplete) {
			L.pushValue(1);
			L.pushInteger(1);
			// Called directly, because invoke already runs on the Corona thread. The function
			// stays at index 1 after the call.
			L.call(1, 0);
			return 0;
		}
		SDKExit.LuaRefKey.INITCOMPLETEFUNC = LuaHelper.refKey(L, 1);
		return 0;
	}
}
