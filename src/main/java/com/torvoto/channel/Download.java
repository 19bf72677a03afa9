/*
 * Exposes a Lua function "download" that takes a URL as its first argument and starts downloading
 * it through the SDK's DownLoadManager on the UI thread, returning no values to Lua.
 */
package com.torvoto.channel;

import com.a.q.aq.utils.DownLoadManager;
import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

public class Download implements NamedJavaFunction
{
	@Override
	public String getName()
	{
		// this is the name we will use when calling our Lua function
		return "download";
	}
	@Override
	public int invoke(LuaState L)
	{
		final String url = L.toString(1);
		CoronaEnvironment.getCoronaActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DownLoadManager.getInstance().startDownLoad(CoronaEnvironment.getCoronaActivity(), url);
			}
		});

		return 0;
	}
}
