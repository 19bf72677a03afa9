package com.torvoto.channel;

import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

/**
 * Lua function that returns the last response stored by httpsRequest, or an empty string while it
 * is still pending.
 */
public class HttpsGetRespones implements NamedJavaFunction
{
	@Override
	public String getName()
	{
		// this is the name we will use when calling our Lua function
		return "httpsGetRespones";
	}
	@Override
	public int invoke(LuaState L)
	{
		// String concatenation turns a null value into the text "null" instead of pushing nil.
		L.pushString("" + Data.getsData());
		return 1;
	}
}
