package com.torvoto;

/**
 * Constants of the Corona host.
 */
public class Constants {
	/** Log tag of the host and its Lua bridge. */
	public static final String TAG = "torvoto";
}
