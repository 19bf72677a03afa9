package com.torvoto.util;

import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeTask;
import com.naef.jnlua.LuaState;

/**
 * Helpers for the Lua bridge: Corona-thread dispatch and registry references to Lua functions.
 */
public class LuaHelper {

	/**
	 * Queues f to run later on the Corona thread, never inline, whatever thread calls this.
	 */
	public static void runOnCorona(final ICallBackFunc f) {
		// Needs a live Corona activity to reach its dispatcher.
		CoronaEnvironment.getCoronaActivity().getRuntimeTaskDispatcher().send(new CoronaRuntimeTask() {
			@Override
			public void executeUsing(CoronaRuntime runtime) {
				f.invoke();
			}
		});
	}

	/**
	 * Stores the value at index in the registry and returns its key (-1 for nil).
	 */
	public static int refKey(LuaState L, int index) {
		L.pushValue(index);
		// ref pops the pushed copy. The original argument stays where it was on the stack.
		return L.ref(LuaState.REGISTRYINDEX);
	}

	public static void unRefKey(LuaState L, int ref) {
		// Frees the key for reuse, so the reference must not be read after this.
		L.unref(LuaState.REGISTRYINDEX, ref);
	}
}
