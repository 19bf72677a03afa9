package com.torvoto.channel;

/**
 * Values handed from worker and SDK threads to the Lua bridge; read on the Corona thread.
 */
public class Data {
	/** Last httpsRequest result: null before the first request, "" while one is pending. */
	private static volatile String sData;
	/** Last deeplink the SDK delivered. */
	private static volatile String sDeeplink;

	public static String getsData() {
		return sData;
	}

	/**
	 * The fields are volatile, so a value set on a worker thread is seen on the Corona thread
	 * without a lock.
	 */
	public static void setsData(String data) {
		sData = data;
	}

	public static void setsDeeplink(String deeplink) {
		sDeeplink = deeplink;
	}
}
