package com.torvoto.channel;

import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

/**
 * Lua function that always reports 0, so member card activities are never enabled.
 */
public class IsSupportSubCard implements NamedJavaFunction
{
	@Override
	public String getName()
	{
		// this is the name we will use when calling our Lua function
		return "isSupportSubCard";
	}
	@Override
	public int invoke(LuaState L)
	{
		L.pushInteger(0);// 不能参与会员卡活动
		return 1;
	}
}
