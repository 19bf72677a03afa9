/*
 * Sets up a fullscreen, immersive window for the Corona game activity, then wires the
 * GameClientApi SDK: its channel listener, a deeplink listener, a server IP list and a
 * rewarded-video ad listener. Each lifecycle override runs the Corona superclass first and then
 * forwards the same event to the SDK singleton. Ad load results are kept in the static
 * iLoadSuccess. A completed ad runs the Lua function registered under
 * SDKExit.LuaRefKey.ADONCOMPLETE on the Corona thread, passing 1.
 */
package com.torvoto.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.a.q.aq.GameClientApi;
import com.a.q.aq.interfaces.IACdAQSDKListener;
import com.a.q.aq.interfaces.IDeeplinkListener;
import com.a.q.aq.interfaces.IObbResultListener;
import com.ansca.corona.CoronaActivity;
import com.naef.jnlua.LuaState;
import com.torvoto.ChannelListener;
import com.torvoto.Constants;
import com.torvoto.CoronaApplication;
import com.torvoto.channel.Data;
import com.torvoto.channel.SDKExit;
import com.torvoto.util.ICallBackFunc;
import com.torvoto.util.LuaHelper;

import java.util.ArrayList;

public class GameActivity extends CoronaActivity {

	/**
	 * 1 after the ad SDK reports a successful load, and 0 before any load and after a failed one;
	 * only the ad listener callbacks below write it.
	 */
	public static int iLoadSuccess = 0;
	public static long isBind = 0;


	/**
	 * As in every lifecycle override here, the Corona superclass handles the event first and the
	 * SDK singleton sees it afterwards.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		GameClientApi.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		GameClientApi.getInstance().onConfigurationChanged(newConfig);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去除状态栏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);


		// From API 19 (KitKat) the immersive and hide-navigation flags are also put on the
		// window's layout parameters, before the version-specific decor view flags below.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			WindowManager.LayoutParams params = getWindow().getAttributes();
			params.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
			getWindow().setAttributes(params);
		}


		// API 28 (Android 9) is the first level with layoutInDisplayCutoutMode, so only this
		// branch sets the cutout mode; older versions hide navigation in the decor view flags
		// instead.
		if (Build.VERSION.SDK_INT >= 28) {

			// 沉浸式全屏，内容延伸到状态栏区域
			getWindow()
					.getDecorView()
					.setSystemUiVisibility(
							View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
									| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
									| View.SYSTEM_UI_FLAG_FULLSCREEN
					);

			WindowManager.LayoutParams lp = getWindow().getAttributes();
			//允许内容延伸到刘海区域
			lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
			getWindow().setAttributes(lp);

		} else {
			getWindow()
					.getDecorView()
					.setSystemUiVisibility(
							View.SYSTEM_UI_FLAG_HIDE_NAVIGATION  //隐藏导航栏
									| View.SYSTEM_UI_FLAG_FULLSCREEN// 全屏
									| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
					);
		}

		// The listener is set and setZm(true) applied before init(this), and init runs before the
		// SDK's onCreate; the deeplink, IP list and ad setup come after both.
		GameClientApi.getInstance().setSDKListener(ChannelListener.getInstance());
		GameClientApi.getInstance().setZm(true);
		// 初始化SDK
		GameClientApi.getInstance().init(this);
		// 生命周期回调
		GameClientApi.getInstance().onCreate();

		GameClientApi.getInstance().setDeeplinkListener(new IDeeplinkListener() {
			@Override
			public void deeplinkContinueUserActivity(String deeplink) {
				Data.setsDeeplink(deeplink);
				Log.i("paoyou", "deeplink:" + deeplink);
			}
		});
		ArrayList<String> ipList = new ArrayList<String>();
		ipList.add("primary.game-server.example");
		ipList.add("backup.game-server.example");
		GameClientApi.getInstance().setIpList(ipList);


		// Only load and completion events act: load success or failure sets iLoadSuccess, and
		// completion calls back into Lua; show, skip and close do nothing.
		IACdAQSDKListener rewardedVideoListener = new IACdAQSDKListener() {

			@Override
			public void onLoadSuccess(int type, String code) {
				Log.i(Constants.TAG, "adLoadSuccess");
				iLoadSuccess = 1;
			}

			@Override
			public void onLoadFail(int type, String code, String msg) {
				Log.i(Constants.TAG, "adLoadFail");
				iLoadSuccess = 0;
			}

			@Override
			public void onShowAd(int type, String code) {

			}

			/**
			 * 激励视频播放完毕，通知Lua回调。
			 */
			@Override
			public void onCompleteAd(int type, String code) {
				// The Lua state is touched only inside the task queued with LuaHelper.runOnCorona,
				// not directly in the SDK callback.
				LuaHelper.runOnCorona(new ICallBackFunc() {
					@Override
					public void invoke() {
						LuaState luaState = CoronaApplication.getLuaState();
						luaState.rawGet(LuaState.REGISTRYINDEX, SDKExit.LuaRefKey.ADONCOMPLETE);
						if (!luaState.isFunction(-1)) {	//未压入对应函数
							Log.i(Constants.TAG,"no function CompleteAd");
							luaState.pop(1); // what rawGet pushed
							return;
						}
						Log.i(Constants.TAG,"adComplete");
						// The reference is released before the call, but the function that rawGet
						// already pushed stays on the stack, so call(1, 0) still runs it once with
						// the argument 1.
						LuaHelper.unRefKey(luaState, SDKExit.LuaRefKey.ADONCOMPLETE);	//释放
						luaState.pushInteger(1);
						luaState.call(1, 0);
					}
				});
			}

			@Override
			public void onSkippedVideo(int type, String code) {
			}

			@Override
			public void onCloseAd(int type, String code) {
			}
		};
		GameClientApi.getInstance().initAD(this, 2, rewardedVideoListener);
		ArrayList<String> moreGame = new ArrayList<String>();
		moreGame.add(String.valueOf(1));

		GameClientApi.getInstance().isADReady(this, 1);
	}

	/**
	 * 销毁
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		GameClientApi.getInstance().onDestroy();
	}

	/**
	 * 收到新的Intent
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		GameClientApi.getInstance().onNewIntent(intent);
	}

	/**
	 * 暂停
	 */
	@Override
	protected void onPause() {
		super.onPause();
		GameClientApi.getInstance().onPause();
	}

	/**
	 * 申请权限回调
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		GameClientApi.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	/**
	 * 重新开始
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		GameClientApi.getInstance().onRestart();
	}

	/**
	 * 恢复
	 */
	@Override
	protected void onResume() {
		super.onResume();
		GameClientApi.getInstance().onResume();
		// checkObb runs on every resume, not only the first; its listener only logs when the
		// expansion file exists.
		GameClientApi.getInstance().checkObb(new IObbResultListener() {

			@Override
			public void onObbexist() {
				Log.i(Constants.TAG,"onObbexist");
			}
		});
	}


	@Override
	protected void onStart() {
		super.onStart();
		GameClientApi.getInstance().onStart();
	}

	/**
	 * 停止
	 */
	@Override
	protected void onStop() {
		super.onStop();
		GameClientApi.getInstance().onStop();
	}

}
