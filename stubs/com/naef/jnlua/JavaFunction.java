/*
 * Stand-in for JNLua's JavaFunction: a function callable from "Lua". With no interpreter in the
 * stand-in, a Lua function value is a JavaFunction object on the LuaState's stack.
 */
package com.naef.jnlua;

public interface JavaFunction {
    /** Arguments are at stack indexes 1..n; returns how many results it pushed. */
    int invoke(LuaState luaState);
}
