/*
 * Stand-in for the Corona engine's CoronaRuntimeListener: only onLoaded, the one callback the project
 * implements. Called on the stand-in "Corona" thread once the activity's runtime exists.
 */
package com.ansca.corona;

public interface CoronaRuntimeListener {
    void onLoaded(CoronaRuntime runtime);
}
