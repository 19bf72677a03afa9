/*
 * Base for full-screen, non-cancelable account dialogs that draw a layout supplied by a subclass.
 * On creation it removes the title bar, inflates getLayoutId into rootView, sizes the window to
 * the display, creates the progress dialog and only then calls initView, so subclasses can use
 * rootView and progressDialog there. Helpers let subclasses show a network-error toast, and save a
 * screenshot of the dialog window as a PNG in the public DCIM folder registered with the media
 * store.
 */
package com.a.q.aq.accounts.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore.Images;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.a.q.aq.utils.AQDeviceUtil;
import com.a.q.aq.utils.AQLogUtil;
import com.a.q.aq.utils.AQUniR;
import com.a.q.aq.utils.files.CloseUtils;
import com.a.q.aq.view.AQProgressDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public  abstract  class AccountBaseDialog extends Dialog {
	private final static String TAG = AccountBaseDialog.class.getSimpleName();
	protected Activity mContext;
	/**
	 * Created in init just before initView runs; null until onCreate.
	 */
	protected AQProgressDialog progressDialog;
	/**
	 * Loaded lazily from a string resource on the first network-error toast and reused afterwards.
	 */
	private String errorMsg;
	protected View rootView;

	public AccountBaseDialog(Activity context) {
		// The dialog theme is looked up by resource name at runtime.
		super(context, AQUniR.getStyleId(context,"AccountLoginDialogStyle"));
		this.mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	private void init() {
		Window dialogWindow = getWindow();
		// requestFeature must come before setContentView, or Android throws an exception.
		dialogWindow.requestFeature(Window.FEATURE_NO_TITLE);
		rootView = LayoutInflater.from(mContext).inflate(getLayoutId(), null);
		setContentView(rootView);

		dialogWindow.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		Display d = getWindow().getWindowManager().getDefaultDisplay(); // 获取屏幕尺寸
		android.view.WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值

		 // Example: on a 1080 by 1920 pixel display the window becomes 1080 by 1920, covering the
		 // whole screen.
		 p.width = d.getWidth(); // 宽度始终为屏幕的width
		p.height = d.getHeight(); // 高度始终为屏幕的height

		AQLogUtil.iT(TAG, "width："+p.width);
		AQLogUtil.iT(TAG, "height："+p.height);
		getWindow().setAttributes(p);

		// Neither the back key nor a touch outside closes it, so subclasses must dismiss it
		// themselves.
		setCancelable(false);
		setCanceledOnTouchOutside(false);

		// Built before initView so subclasses can show it while setting up views.
		progressDialog = new AQProgressDialog(mContext);
		initView();

	}


	protected abstract int getLayoutId();
	protected abstract void initView();




	/**
	 * 网络异常处理
	 */
	protected boolean netWrokErrToast(){
		// Returns true, after showing the toast, when no network is available; false means the
		// caller may go ahead.
		if (!AQDeviceUtil.isNetWorkAvailable(mContext)) {
			showNetWrokErrToast();
			return true;
		}
		return false;
	}

	protected void showNetWrokErrToast(){
		if (errorMsg == null) {
			errorMsg = mContext.getString(AQUniR.getStringId(mContext,"account_network_anomaly"));
		}
			Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 截屏并保存到相册
	 */
	public  void saveCurrentImage() {


		Bitmap bitmap = null;
		int w = getWindow().getDecorView().getRootView().getWidth();
		int	h = getWindow().getDecorView().getRootView().getHeight();

		AQLogUtil.iT(TAG, "width:"+w);
		AQLogUtil.iT(TAG, "height:"+h);


		bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);


		View decorview = getWindow().getDecorView().getRootView();
		decorview.setDrawingCacheEnabled(true);//不能省略
		// buildDrawingCache renders the view now, and getDrawingCache then returns that rendering
		// at the view's size.
		decorview.buildDrawingCache();
		//把一个View转换成图片
		bitmap = decorview.getDrawingCache();

		// Without mounted external storage, or without a DCIM directory, the method returns
		// silently and nothing is saved.
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return;
		}
		File temp = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		if (temp == null) {
			return;
		}

		FileOutputStream fos = null;
		// The millisecond timestamp gives each capture its own name: sdk_login_, then the current
		// millis, then .png.
		File convertedFile = new File(temp, "sdk_login_" + System.currentTimeMillis() + ".png");
		try {
			if (!convertedFile.exists()) {
				convertedFile.createNewFile();
			}
			fos = new FileOutputStream(convertedFile);
			// PNG is lossless, so the quality value 100 does not change the output.
			bitmap.compress(CompressFormat.PNG, 100, fos);
			fos.flush();
			fos.close();
			// The file reaches the media store only after the stream is flushed and closed.
			if(convertedFile.exists()){
				saveImageToPhoto(mContext, convertedFile);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			// Reached on every path, so the stream is handed to CloseUtils even when compress
			// throws before the explicit close.
			CloseUtils.close(fos);
		}

	}

	private void saveImageToPhoto(Context mContext, File file) {
		ContentResolver resolver = mContext.getContentResolver();
		long timestamp = System.currentTimeMillis();
		ContentValues values = getImageContentValues(mContext, file, timestamp);
		// Adds a media-store row describing the file, then broadcasts a scan request for the same
		// file.
		resolver.insert(Images.Media.EXTERNAL_CONTENT_URI, values);
		// notify the photo has created
		Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		Uri uri = Uri.fromFile(file);
		mediaScanIntent.setData(uri);
		mContext.sendBroadcast(mediaScanIntent);
	}

	private ContentValues getImageContentValues(Context mContext, File file, long timestamp) {
		ContentValues values = new ContentValues();
		values.put(Images.Media.TITLE, file.getName());
		values.put(Images.Media.DISPLAY_NAME, file.getName());
		values.put(Images.Media.MIME_TYPE, "image/png");
		// One timestamp fills all three date columns, so taken, modified and added agree.
		values.put(Images.Media.DATE_TAKEN, timestamp);
		values.put(Images.Media.DATE_MODIFIED, timestamp);
		values.put(Images.Media.DATE_ADDED, timestamp);
		values.put(Images.Media.ORIENTATION, 0);
		values.put(Images.Media.DATA, file.getAbsolutePath());
		// SIZE is the file length in bytes, read after the PNG was written and closed.
		values.put(Images.Media.SIZE, file.length());
		return values;
	}

}
