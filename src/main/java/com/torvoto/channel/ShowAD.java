package com.torvoto.channel;

import com.a.q.aq.GameClientApi;
import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;
import com.torvoto.util.LuaHelper;

/**
 * Lua function showAD(completeFunc): plays the rewarded video; GameActivity calls completeFunc(1)
 * on the reward and then releases it, so it is passed with each show.
 */
public class ShowAD implements NamedJavaFunction {

    @Override
    public String getName() {
        return "showAD";
    }

    @Override
    public int invoke(LuaState L) {
        // A fresh reference is taken on each show, because GameActivity releases it after the
        // reward.
        SDKExit.LuaRefKey.ADONCOMPLETE = LuaHelper.refKey(L, 1);
        final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
        // showAD is given the activity and runs on the UI thread. Lua returns at once.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GameClientApi.getInstance().showAD(activity);
            }
        });
        return 0;
    }
}
