/*
 * Keeps the logout callback in a registry slot read by ChannelListener, then asks the SDK to log
 * out on the UI thread. The Lua call returns at once with no results, and the callback runs later,
 * when onLogout arrives.
 */
package com.torvoto.channel;

import com.a.q.aq.GameClientApi;
import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;
import com.torvoto.util.LuaHelper;

/**
 * Lua function sdkLogout(logoutFunc): logs out of the SDK; ChannelListener calls logoutFunc(1).
 */
public class SDKLogout implements NamedJavaFunction {

    @Override
    public String getName() {
        return "sdkLogout";
    }

    @Override
    public int invoke(LuaState L) {
        // Each call replaces the stored reference. With a nil argument, -1 is stored and the
        // logout still happens, but no Lua function is called.
        SDKExit.LuaRefKey.LOGOUTCOMPLETEFUNC = LuaHelper.refKey(L, 1);
        final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GameClientApi.getInstance().logout();
            }
        });
        return 0;
    }
}
