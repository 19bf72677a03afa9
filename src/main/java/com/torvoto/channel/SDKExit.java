/*
 * Exposes "sdkExit" to Lua, which takes an exit function as argument 1 and a confirm function as
 * argument 2. LuaRefKey holds the static registry reference slots that this and other classes use
 * for Lua callbacks. If SDKInit has not finished, the exit function is called at once on the
 * Corona thread. Otherwise the SDK's exitGame runs on the UI thread, and its listener decides
 * which Lua function, if any, is called back on the Corona thread.
 */
package com.torvoto.channel;

import android.util.Log;

import com.a.q.aq.GameClientApi;
import com.a.q.aq.interfaces.IExitListener;
import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;
import com.torvoto.Constants;
import com.torvoto.util.ICallBackFunc;
import com.torvoto.util.LuaHelper;

public class SDKExit implements NamedJavaFunction {

    /**
     * Each slot holds one integer registry reference shared statically, so a new registration
     * overwrites the slot for every reader; all slots start at 0.
     */
    public static class LuaRefKey{
        public static int GAMEEXITFUNC; // 接入退出函数
        public static int EXITCOMFIRMFUNC; // 接入退出函数确认
        public static int INITCOMPLETEFUNC; // 初始化完成函数
        public static int INITCOMPLETEFUNCBAK;
        public static int LOGINCOMPLETEFUNC; // 登录函数
        public static int PAYCOMPLETEFUNC; // 支付函数
        public static int LOGOUTCOMPLETEFUNC; // 登出函数
        public static int BINDACCOUNTCOMPLETE; //绑定账户
        public static int GOOPOINTFUNC; // 领取红点函数
        public static int ADONCOMPLETE; // 视频奖励
        public static int SHAREONCOMPLETE; // 分享完成

        public static int ADONSHOW; // 视频显示

    }

    @Override
    public String getName() {
        // this is the name we will use when calling our Lua function
        return "sdkExit";
    }

    @Override
    public int invoke(final LuaState luaState) {
        Log.i(Constants.TAG, "sdk exit had invoke000!!!!");
        // The exit function is referenced first because both branches below need it; the confirm
        // function at index 2 is only referenced once the SDK is known to be initialised.
        LuaRefKey.GAMEEXITFUNC = LuaHelper.refKey(luaState, 1);
        if (!SDKInit.isSDKInitComplete){ //sdk 未初始化完成
            LuaHelper.runOnCorona(new ICallBackFunc() {
                @Override
                public void invoke() {
                    // The function is fetched before its reference is released, so it is still on
                    // the stack for call(0, 0), which calls it with no arguments.
                    luaState.rawGet(LuaState.REGISTRYINDEX, LuaRefKey.GAMEEXITFUNC);
                    LuaHelper.unRefKey(luaState, LuaRefKey.GAMEEXITFUNC);
                    luaState.call(0, 0);
                }
            });
            // 直接推送触发退出
            return 0;
        }
        LuaRefKey.EXITCOMFIRMFUNC = LuaHelper.refKey(luaState, 2);

        // exitGame starts on the UI thread, while each listener outcome hops back to the Corona
        // thread; luaState is the state passed to this invoke, captured for those later tasks.
        final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i(Constants.TAG, "sdk exit had invoke111!!!!");
                GameClientApi.getInstance().exitGame(new IExitListener() {
                    @Override
                    public void onFinish() {
                        // 游戏直接退出
                        Log.i(Constants.TAG, "sdk exit had invoke333!!!!");
                        LuaHelper.runOnCorona(new ICallBackFunc() {
                            @Override
                            public void invoke() {
                                // Both references are released in onFinish, onCancle and showExit so
                                // neither leaks whichever path the SDK takes.
                                luaState.rawGet(LuaState.REGISTRYINDEX, LuaRefKey.EXITCOMFIRMFUNC);
                                // onFinish calls the confirm function, not the exit function;
                                // rawGet pushed it above, so releasing both references first does
                                // not remove it from the stack.
                                LuaHelper.unRefKey(luaState, LuaRefKey.GAMEEXITFUNC);
                                LuaHelper.unRefKey(luaState, LuaRefKey.EXITCOMFIRMFUNC);
                                luaState.call(0, 0);
                            }
                        });
                    }

                    @Override
                    public void onCancle() {
                        // 游戏继续。 The exit and confirm functions are released, as in onFinish.
                        LuaHelper.runOnCorona(new ICallBackFunc() {
                            @Override
                            public void invoke() {
                                LuaHelper.unRefKey(luaState, LuaRefKey.GAMEEXITFUNC);
                                LuaHelper.unRefKey(luaState, LuaRefKey.EXITCOMFIRMFUNC);
                            }
                        });
                    }

                    @Override
                    public void showExit() {
                        Log.i(Constants.TAG, "sdk exit had invoke222!!!!");
                        // 展示退出UI
                        LuaHelper.runOnCorona(new ICallBackFunc() {
                            @Override
                            public void invoke() {
                                // showExit, unlike onFinish, calls the exit function from argument
                                // 1, with no arguments.
                                luaState.rawGet(LuaState.REGISTRYINDEX, LuaRefKey.GAMEEXITFUNC);
                                LuaHelper.unRefKey(luaState, LuaRefKey.GAMEEXITFUNC);
                                LuaHelper.unRefKey(luaState, LuaRefKey.EXITCOMFIRMFUNC);
                                luaState.call(0, 0);
                            }
                        });
                    }
                });
            }
        });

        return 0;
    }
}
