/*
 * Builds the SDK's payment parameters from the first five Lua arguments and stores the last
 * argument as the pay callback. It then starts the payment on the UI thread and returns to Lua
 * with no results. Success or failure comes back through ChannelListener.
 */
package com.torvoto.channel;

import com.a.q.aq.GameClientApi;
import com.a.q.aq.domain.AQPayParams;
import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;
import com.torvoto.util.LuaHelper;

/**
 * Lua function sdkPay(productId, productName, price, currency, extension, payFunc): pays through
 * the SDK; ChannelListener calls payFunc(1) or payFunc(0). The callback must be passed last.
 */
public class SDKPay implements NamedJavaFunction {

    @Override
    public String getName() {
        return "sdkPay";
    }

    @Override
    public int invoke(LuaState L) {
        // Index -1 is the top of the Lua stack, that is, the last argument passed. The slot is
        // overwritten on every call, so only the latest payment's callback is answered.
        SDKExit.LuaRefKey.PAYCOMPLETEFUNC = LuaHelper.refKey(L, -1);
        final AQPayParams params = new AQPayParams();
        params.setProductId(L.toString(1));
        params.setProductName(L.toString(2));
        params.setPrice(L.toInteger(3));
        params.setCurrency(L.toString(4));
        params.setExtension(L.toString(5));
        final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
        // All values are read from the LuaState on the Lua thread, before this hop. The UI-thread
        // runnable only uses the finished params and never touches Lua.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GameClientApi.getInstance().pay(params);
            }
        });
        return 0;
    }
}
