/*
 * Keeps the login callback in a registry slot read by ChannelListener, then starts the SDK login
 * on the UI thread. Lua gets nothing back. Both success and failure arrive later through that
 * slot, on the Corona thread.
 */
package com.torvoto.channel;

import com.a.q.aq.GameClientApi;
import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;
import com.torvoto.util.LuaHelper;

/**
 * Lua function sdkLogin(loginFunc): starts the SDK's login; ChannelListener calls loginFunc(1,
 * uid, token) or loginFunc(0).
 */
public class SDKLogin implements NamedJavaFunction {

    @Override
    public String getName() {
        return "sdkLogin";
    }

    @Override
    public int invoke(LuaState L) {
        // Argument 1 is referenced anew on each call, so only the callback of the latest sdkLogin
        // receives the result. A nil argument stores -1, which callLua skips.
        SDKExit.LuaRefKey.LOGINCOMPLETEFUNC = LuaHelper.refKey(L, 1);
        final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GameClientApi.getInstance().login();
            }
        });
        return 0;
    }
}
