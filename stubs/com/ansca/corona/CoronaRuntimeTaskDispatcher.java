/*
 * Stand-in for the Corona engine's CoronaRuntimeTaskDispatcher: posts tasks, in order, to the stand-in
 * "Corona" thread of one runtime.
 */
package com.ansca.corona;

import android.os.Handler;

public class CoronaRuntimeTaskDispatcher {
    private final Handler handler;
    private final CoronaRuntime runtime;

    CoronaRuntimeTaskDispatcher(Handler handler, CoronaRuntime runtime) {
        this.handler = handler;
        this.runtime = runtime;
    }

    /** Queues the task (FIFO); false when the runtime's thread has ended. */
    public boolean send(final CoronaRuntimeTask task) {
        return handler.post(new Runnable() {
            @Override
            public void run() {
                task.executeUsing(runtime);
            }
        });
    }
}
