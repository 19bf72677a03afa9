/*
 * Stand-in for the Corona engine's CoronaRuntime: holds the runtime's LuaState (a stand-in too, with no
 * interpreter). No rendering, no main.lua.
 */
package com.ansca.corona;

import com.naef.jnlua.LuaState;

public class CoronaRuntime {
    private final LuaState luaState;

    public CoronaRuntime(LuaState luaState) {
        this.luaState = luaState;
    }

    public LuaState getLuaState() {
        return luaState;
    }
}
