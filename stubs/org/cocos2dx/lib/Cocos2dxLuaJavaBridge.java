// Stand-in for the cocos2d-x engine (org.cocos2dx.lib), which is not in this repository: no scenes are
// rendered and the Lua scripts are not here. There is no GL thread; "GL thread" work runs on the
// main looper.
package org.cocos2dx.lib;

public class Cocos2dxLuaJavaBridge {

    /**
     * Calls a global Lua function with one string. Without the Lua scripts, it prints the call,
     * "name argument", one a line, so that a run shows what Lua received.
     */
    public static int callLuaGlobalFunctionWithString(String luaFunctionName, String value) {
        System.out.println(luaFunctionName + " " + value);
        // Always 0 here, whatever Lua would do; the engine passes back the result of the Lua call.
        return 0;
    }
}
