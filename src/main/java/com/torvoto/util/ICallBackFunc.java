package com.torvoto.util;

/**
 * Work to run later on the Corona thread (see LuaHelper.runOnCorona).
 */
public interface ICallBackFunc {
	/**
	 * Runs on the Corona thread, so it may use the LuaState directly.
	 */
	void invoke();
}
