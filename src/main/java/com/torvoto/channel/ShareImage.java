/*
 * Exposes "shareImage" to Lua: argument 1 is a local image path, and the last argument is a
 * callback kept in SDKExit.LuaRefKey.SHAREONCOMPLETE. The share runs through the SDK on the UI
 * thread with a fixed title and content. The SDK result comes back on the Corona thread, where the
 * callback is called with 1 for success or 0 for cancel. invoke itself returns no values to Lua.
 */
package com.torvoto.channel;

import android.util.Log;

import com.a.q.aq.GameClientApi;
import com.a.q.aq.domain.AQShareParams;
import com.a.q.aq.plugins.AQShare;
import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;
import com.torvoto.Constants;
import com.torvoto.CoronaApplication;
import com.torvoto.util.ICallBackFunc;
import com.torvoto.util.LuaHelper;

public class ShareImage implements NamedJavaFunction {

    public int status = -1;
    public ShareImage(){

    }

    @Override
    public String getName() {
        // this is the name we will use when calling our Lua function
        return "shareImage";
    }

    @Override
    public int invoke(LuaState L) {
        // Copies the top value so that ref pops the copy and leaves the arguments in place.
        // Example: shareImage(path, cb) starts as [path, cb], becomes [path, cb, cb] after
        // pushValue and [path, cb] again after ref, so index 1 is still the path.
        L.pushValue(-1);
        // The earlier share's reference (refs start at 1) is released before the slot takes the new one.
        if (SDKExit.LuaRefKey.SHAREONCOMPLETE > 0) {
            LuaHelper.unRefKey(L, SDKExit.LuaRefKey.SHAREONCOMPLETE);
        }
        SDKExit.LuaRefKey.SHAREONCOMPLETE = L.ref(LuaState.REGISTRYINDEX);

        String imgPath = L.toString(1);
        final AQShareParams params = new AQShareParams();
        params.setTitle("I'm a title");
        params.setContent("I'm a content");
        params.setImgLocalFullPath(imgPath);
        Log.i(Constants.TAG,"imgPath:" + imgPath);
        AQShare.ShareCallback shareCallback = new AQShare.ShareCallback() {

            @Override
            public void onSuccess() {
                // 完成分享
                Log.i(Constants.TAG,"share success");

                LuaHelper.runOnCorona(new ICallBackFunc() {
                    @Override
                    public void invoke() {
                        // The callback slot is read when the result arrives, not captured at
                        // invoke, and its reference is kept after the call, so the same function
                        // stays registered until the next share replaces it.
                        LuaState luaState = CoronaApplication.getLuaState();
                        Log.i(Constants.TAG,"SDKExit.LuaRefKey.SHAREONCOMPLETE:" + SDKExit.LuaRefKey.SHAREONCOMPLETE);
                        luaState.rawGet(LuaState.REGISTRYINDEX, SDKExit.LuaRefKey.SHAREONCOMPLETE);
                        if (!luaState.isFunction(-1)) {	//未压入对应函数
                            Log.i(Constants.TAG,"no function");
                            return;
                        }
                        int result = 1;
                        Log.i(Constants.TAG,"x:" + result);
                        luaState.pushInteger(1);
                        luaState.call(1, 0);
                    }
                });
            }

            @Override
            public void onCancel() {
                Log.i(Constants.TAG,"share fail");
                LuaHelper.runOnCorona(new ICallBackFunc() {
                    @Override
                    public void invoke() {
                        LuaState luaState = CoronaApplication.getLuaState();
                        Log.i(Constants.TAG,"SDKExit.LuaRefKey.SHAREONCOMPLETE:" + SDKExit.LuaRefKey.SHAREONCOMPLETE);
                        luaState.rawGet(LuaState.REGISTRYINDEX, SDKExit.LuaRefKey.SHAREONCOMPLETE);
                        if (!luaState.isFunction(-1)) {	//未压入对应函数
                            Log.i(Constants.TAG,"no function");
                            return;
                        }
                        int result = 0;
                        Log.i(Constants.TAG,"x:" + result);
                        // 0 tells the callback that the share was cancelled, the counterpart of
                        // the 1 sent from onSuccess.
                        luaState.pushInteger(0);
                        luaState.call(1, 0);
                    }
                });
            }
        };
        Log.i(Constants.TAG,"share start");
        final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
        // The SDK share call is posted to the UI thread; the callbacks above move the result back
        // to the Corona thread before touching Lua.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
             GameClientApi.getInstance().share(params, shareCallback);
            }
        });

        return 0;
    }
}
