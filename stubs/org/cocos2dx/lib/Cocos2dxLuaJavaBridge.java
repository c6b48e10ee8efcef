// Stand-in for the Cocos2d-x engine's Lua bridge, which is not rebuilt here. There is no Lua:
// each call logs what the Lua function would get.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxLuaJavaBridge {

	private static final String TAG = "Cocos2dxLuaJavaBridge";

	public static int callLuaFunctionWithString(int luaFunctionId, String value) {
		Log.d(TAG, "Lua function " + luaFunctionId + " gets \"" + value + "\"");
		return 0;
	}

	public static int releaseLuaFunction(int luaFunctionId) {
		Log.d(TAG, "Lua function " + luaFunctionId + " released");
		return 0;
	}
}
