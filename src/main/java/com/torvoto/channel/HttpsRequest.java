/*
 * Exposes "httpsRequest" to Lua: it clears the shared Data response, posts params to url on a new
 * background thread, and returns no values at once. The thread later stores the response, or
 * "{fail}" on any exception, through Data.setsData, where the httpsGetRespones function reads it.
 * Until that thread finishes, a reader sees the cleared value.
 */
package com.torvoto.channel;

import android.util.Log;

import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;
import com.torvoto.Constants;
import com.torvoto.util.StringRequest;

public class HttpsRequest implements NamedJavaFunction {

	public String sRespones = "";
	public String url = "";
	public String params = "";

	@Override
	public String getName() {
		// this is the name we will use when calling our Lua function
		return "httpsRequest";
	}

	@Override
	public int invoke(LuaState L) {
		try {
			url = L.toString(1);
			params = L.toString(2);
			Data.setsData("");
			Log.i(Constants.TAG, "url:" + url);
			Log.i(Constants.TAG, "params:" + params);
			final String requestUrl = url;
			final String requestParams = params;
			new Thread() {
				@Override
				public void run() {
					try {
						StringRequest request = new StringRequest();
						// this call's url, params and answer, whatever a later call sets in the fields
						String respones = request.post(requestUrl, requestParams);
						sRespones = respones;
						Data.setsData(respones);
						Log.i(Constants.TAG, "sRespones:" + respones);
						Log.i(Constants.TAG, "httpsRequest success");
					} catch (Exception e) {
						Data.setsData("{fail}");
						Log.i(Constants.TAG, "httpsRequest fail");
						e.printStackTrace();
					}
				}
			}.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.i(Constants.TAG, "final sRespones:" + sRespones);
		return 0;
	}
}
