/*
 * Lists account platforms, each carrying a fixed numeric index independent of its ordinal.
 */
package com.a.q.aq.accounts.constants;

public enum ThirdPlatFromType
{
	line(9),
	vk(6),
	VI100D(5),
	Google(4),
	Twitter(3),
	FB(2),
	GAME(1),
	;
	
	public int index;
	
	private ThirdPlatFromType(int value)
	{
		index = value;
	}
}
