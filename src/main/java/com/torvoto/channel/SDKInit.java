package com.torvoto.channel;

/**
 * SDK init state, set by ChannelListener.onInitResult and read by sdkExit.
 */
public class SDKInit {
	public static volatile boolean isSDKInitComplete = false;
}
