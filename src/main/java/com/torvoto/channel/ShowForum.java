/*
 * Exposes "showForum" to Lua: it opens the SDK forum for the current Corona activity without
 * posting to the UI thread, unlike the other SDK calls here, and returns no values.
 */
package com.torvoto.channel;

import android.app.Activity;
import android.util.Log;

import com.a.q.aq.GameClientApi;
import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

public class ShowForum  implements NamedJavaFunction {
    @Override
    public String getName() {
        // this is the name we will use when calling our Lua function
        return "showForum";
    }
    @Override
    public int invoke(LuaState L) {
        Activity activity = CoronaEnvironment.getCoronaActivity();
        GameClientApi.getInstance().showForum(activity);
        Log.i("test", "start showForum");
        return 0;
    }
}
