package com.torvoto;

import com.a.q.aq.AQApplication;
import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeListener;
import com.naef.jnlua.LuaState;
import com.torvoto.channel.Download;
import com.torvoto.channel.HttpsGetRespones;
import com.torvoto.channel.HttpsRequest;
import com.torvoto.channel.IsSupportSubCard;
import com.torvoto.channel.SDKBind;
import com.torvoto.channel.SDKExit;
import com.torvoto.channel.SDKInit;
import com.torvoto.channel.SDKLogin;
import com.torvoto.channel.SDKLogout;
import com.torvoto.channel.SDKPay;
import com.torvoto.channel.ShareImage;
import com.torvoto.channel.ShowAD;
import com.torvoto.channel.ShowForum;

/**
 * Application of the game: the SDK's application hooks (AQApplication) plus the Lua bridge, whose
 * functions become Lua globals once the Corona runtime has loaded.
 */
public class CoronaApplication extends AQApplication {

	/** Lua state of the runtime last loaded; null before that. Use it on the Corona thread only. */
	private static volatile LuaState luaState;

	public static LuaState getLuaState() {
		return luaState;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The listener is added in onCreate, so it is in place before any Corona runtime loads.
		CoronaEnvironment.addRuntimeListener(new CoronaRuntimeListener() {
			@Override
			public void onLoaded(CoronaRuntime runtime) {
				LuaState L = runtime.getLuaState();
				// Stored before the functions are registered, so getLuaState is non-null whenever
				// a bridged function can run.
				luaState = L;
				// Each register makes the function a Lua global under its getName(), e.g. sdkInit
				// or sdkPay. The names must stay unique.
				L.register(new SDKExit());
				L.register(new ShareImage());
				L.register(new HttpsRequest());
				L.register(new HttpsGetRespones());
				L.register(new Download());
				L.register(new ShowForum());
				L.register(new IsSupportSubCard());
				L.register(new SDKInit());
				L.register(new SDKLogin());
				L.register(new SDKLogout());
				L.register(new SDKBind());
				L.register(new SDKPay());
				L.register(new ShowAD());
			}
		});
	}
}
