/*
 * Stand-in for the Corona engine's CoronaEnvironment: the current CoronaActivity and the runtime
 * listeners added by the Application (called on each runtime's onLoaded).
 */
package com.ansca.corona;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class CoronaEnvironment {
    private static final List<CoronaRuntimeListener> listeners = new CopyOnWriteArrayList<CoronaRuntimeListener>();
    private static volatile CoronaActivity coronaActivity;

    private CoronaEnvironment() {
    }

    public static CoronaActivity getCoronaActivity() {
        return coronaActivity;
    }

    public static void addRuntimeListener(CoronaRuntimeListener listener) {
        listeners.add(listener);
    }

    static void setCoronaActivity(CoronaActivity activity) {
        coronaActivity = activity;
    }

    static List<CoronaRuntimeListener> getRuntimeListeners() {
        return listeners;
    }
}
