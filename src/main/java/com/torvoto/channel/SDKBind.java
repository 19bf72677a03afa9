/*
 * Keeps the Lua callback in a registry slot that ChannelListener reads, then starts account
 * binding on the UI thread. It returns to Lua at once with no results. The callback runs later, on
 * the Corona thread, once the SDK reports the bind.
 */
package com.torvoto.channel;

import com.a.q.aq.GameClientApi;
import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;
import com.torvoto.util.LuaHelper;

/**
 * Lua function sdkBind(bindFunc): opens the SDK's account binding; ChannelListener calls bindFunc
 * with the bind bits.
 */
public class SDKBind implements NamedJavaFunction {

    @Override
    public String getName() {
        return "sdkBind";
    }

    @Override
    public int invoke(LuaState L) {
        // Each call replaces the slot with a new reference to argument 1. A nil argument stores
        // -1, and for that key callLua finds no function and does nothing.
        SDKExit.LuaRefKey.BINDACCOUNTCOMPLETE = LuaHelper.refKey(L, 1);
        final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
        // bindAccount runs on the UI thread; invoke itself is called on the Corona thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GameClientApi.getInstance().bindAccount(activity);
            }
        });
        return 0;
    }
}
