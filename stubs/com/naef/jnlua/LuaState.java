/*
 * Stand-in for JNLua's LuaState: no Lua interpreter. It keeps a Lua 5.1 style value stack (nil = null,
 * numbers, strings, booleans, functions = JavaFunction objects), a registry with ref/unref, and the
 * globals that register sets. call runs a JavaFunction in its own frame (arguments at 1..n), as Lua
 * would. pushJavaFunction and getGlobal are for a harness that plays the game's Lua.
 */
package com.naef.jnlua;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LuaState {
    public static final int REGISTRYINDEX = -10000;
    public static final int REFNIL = -1;
    public static final int MULTRET = -1;

    private final List<Object> stack = new ArrayList<Object>();
    /** Stack position of index 1 in the running function's frame. */
    private int base = 0;
    private final Map<Integer, Object> registry = new HashMap<Integer, Object>();
    private final Deque<Integer> freeRefs = new ArrayDeque<Integer>();
    private int nextRef = 1;
    private final Map<String, Object> globals = new HashMap<String, Object>();

    /** Absolute stack position of an index, or -1 when the index holds no value. */
    private int position(int index) {
        // Pseudo-indices such as REGISTRYINDEX get no position here, so pushValue on one pushes
        // nil where JNLua would push the registry table.
        int pos = index > 0 ? base + index - 1 : stack.size() + index;
        return index != 0 && pos >= base && pos < stack.size() ? pos : -1;
    }

    private Object value(int index) {
        int pos = position(index);
        return pos < 0 ? null : stack.get(pos);
    }

    private Object pop() {
        if (stack.size() <= base) {
            throw new IllegalStateException("stack underflow");
        }
        return stack.remove(stack.size() - 1);
    }

    private static void checkRegistry(int index) {
        if (index != REGISTRYINDEX) {
            throw new IllegalArgumentException("only the registry is a table in this stand-in: " + index);
        }
    }

    public synchronized void pop(int count) {
        for (int i = 0; i < count; i++) {
            pop();
        }
    }

    public synchronized void pushValue(int index) {
        stack.add(value(index));
    }

    public synchronized void pushInteger(int n) {
        stack.add(Double.valueOf(n));
    }

    public synchronized void pushString(String s) {
        stack.add(s);
    }

    public synchronized void pushJavaFunction(JavaFunction f) {
        stack.add(f);
    }

    public synchronized boolean isFunction(int index) {
        return value(index) instanceof JavaFunction;
    }

    /** Strings as they are, numbers formatted as Lua 5.1 does (%.14g); null for anything else. */
    public synchronized String toString(int index) {
        Object v = value(index);
        if (v instanceof String) {
            return (String) v;
        }
        if (v instanceof Double) {
            double d = (Double) v;
            if (d == Math.rint(d) && Math.abs(d) < 1e15) {
                return String.valueOf((long) d);
            }
            return String.valueOf(d);
        }
        return null;
    }

    /** Numbers and numeric strings as an int (Lua's conversion), 0 for anything else. */
    public synchronized int toInteger(int index) {
        String s = toString(index);
        try {
            return s == null ? 0 : (int) Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Pops the top value into a new registry key; nil gives REFNIL and stores nothing. */
    public synchronized int ref(int index) {
        checkRegistry(index);
        Object v = pop();
        if (v == null) {
            return REFNIL;
        }
        int ref = freeRefs.isEmpty() ? nextRef++ : freeRefs.pop();
        registry.put(ref, v);
        return ref;
    }

    public synchronized void unref(int index, int ref) {
        checkRegistry(index);
        if (ref >= 0 && registry.remove(ref) != null) {
            freeRefs.push(ref);
        }
    }

    /** Pushes registry[n], nil when absent. */
    public synchronized void rawGet(int index, int n) {
        checkRegistry(index);
        stack.add(registry.get(n));
    }

    /** Sets the global named getName() to the function. */
    public synchronized void register(NamedJavaFunction f) {
        globals.put(f.getName(), f);
    }

    public synchronized void getGlobal(String name) {
        stack.add(globals.get(name));
    }

    /**
     * Stack [... f a1..an]: pops f and the arguments, runs f with the arguments at 1..n, then pushes
     * nresults of its results (nil-padded; all of them for MULTRET).
     */
    public synchronized void call(int nargs, int nresults) {
        int fpos = stack.size() - nargs - 1;
        if (nargs < 0 || fpos < base) {
            throw new IllegalStateException("stack underflow");
        }
        Object f = stack.get(fpos);
        if (!(f instanceof JavaFunction)) {
            stack.subList(fpos, stack.size()).clear();
            throw new RuntimeException("attempt to call a " + (f == null ? "nil" : "non-function") + " value");
        }
        int savedBase = base;
        stack.remove(fpos);
        base = fpos;
        List<Object> results = new ArrayList<Object>();
        // Errors leave as thrown, plain RuntimeException included; JNLua raises
        // LuaRuntimeException from call, so handlers for that type see none here.
        try {
            int n = ((JavaFunction) f).invoke(this);
            int first = Math.max(base, stack.size() - n);
            results.addAll(stack.subList(first, stack.size()));
        } finally {
            stack.subList(fpos, stack.size()).clear();
            base = savedBase;
        }
        int count = nresults == MULTRET ? results.size() : nresults;
        for (int i = 0; i < count; i++) {
            stack.add(i < results.size() ? results.get(i) : null);
        }
    }
}
