/*
 * Stand-in for the Corona engine's CoronaActivity: no GL view, no assets and no Lua interpreter. onCreate
 * makes the activity current, creates a CoronaRuntime on a fresh (stand-in) LuaState, starts one
 * "Corona" thread and there calls onLoaded of every listener added to CoronaEnvironment.
 */
package com.ansca.corona;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;

import com.naef.jnlua.LuaState;

public class CoronaActivity extends Activity {
    private HandlerThread coronaThread;
    private CoronaRuntimeTaskDispatcher dispatcher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CoronaEnvironment.setCoronaActivity(this);
        CoronaRuntime runtime = new CoronaRuntime(new LuaState());
        coronaThread = new HandlerThread("Corona");
        coronaThread.start();
        dispatcher = new CoronaRuntimeTaskDispatcher(new Handler(coronaThread.getLooper()), runtime);
        for (final CoronaRuntimeListener listener : CoronaEnvironment.getRuntimeListeners()) {
            dispatcher.send(new CoronaRuntimeTask() {
                @Override
                public void executeUsing(CoronaRuntime runtime) {
                    listener.onLoaded(runtime);
                }
            });
        }
    }

    public CoronaRuntimeTaskDispatcher getRuntimeTaskDispatcher() {
        return dispatcher;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Tasks sent after this are dropped (send returns false), as with an ended runtime.
        coronaThread.quitSafely();
    }
}
