/*
 * Bridges native code to Android. Native code reaches the instance through rtnObject to query
 * device, package, storage and network state, to start camera, crop and gallery activities, and to
 * request dialogs, while static native methods carry results back. Constructing a SysUtil with the
 * host activity sets both the instance and the static references, so one must exist before native
 * code calls rtnObject or nativeCrashed. Image requests store their destination path in a shared
 * field that handleActivityResult reads later, so the activity must forward its onActivityResult
 * there. Dialog requests go to the UIHandler given to SetHandler.
 */
package com.mireto.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class SysUtil {
	final static String TAG = "SysUtil";
	public  static Object s_inst = null;  
	public  static Activity s_act = null;
	private Activity m_activity = null;
	private BroadcastReceiver m_connectionReceiver = null;
	private UIHandler m_handler = null;

	public static native void nativeResume(int dir);
	public static native void nativePause(int dir);
	public static native void OnNetworkStatus(boolean bConnected);	
	
	/**
	 * Reads the stream line by line and rejoins each line with "\n", so CR-LF endings become LF
	 * and a last line without a newline gains one. It then trims from the front so that at most
	 * the final 200 * 1024 = 204800 characters remain; a 300000-character result, for example,
	 * loses its first 95200 characters. The reader is not closed here.
	 */
	static String readAllOf(InputStream s) throws IOException { 
		BufferedReader r = new BufferedReader(new InputStreamReader(s), 8096);
		StringBuilder total = new StringBuilder();
		while (true) {
			String line = r.readLine();
			if (line == null) 
				break;
			
			total.append(line);
			total.append("\n");
		}
		int nMaxSize = 200 * 1024; // keep only the last 200K
		if(total.length() > nMaxSize)
			total.delete(0, total.length()-nMaxSize);
		return total.toString();
	}
	
	public static Object rtnObject()
	{
		return s_inst;
	}
	
	/**
	 * Prints a Java stack trace so it reaches the log before the native trace, then opens
	 * CrashHandler from the static activity. s_act is null until a SysUtil has been constructed.
	 */
	public static void nativeCrashed()
	{
		RuntimeException r = new RuntimeException("crashed here (native trace should follow after the Java trace)");
		r.printStackTrace();
		s_act.startActivity(new Intent(s_act, CrashHandler.class));
	}
	
	/**
	 * Each construction replaces s_inst and s_act, so native code reaches the most recently built
	 * instance.
	 */
	public SysUtil(Activity act) {
		m_activity = act;
		s_act = act;
		s_inst = this;
	}
	public void SetHandler(UIHandler handler) {
		m_handler = handler;
	}
	// followings are cycle methods
	public void onCreate() {
	}
	public void onDestroy() {
		
	}
	public void resumeGame(){
		nativeResume(1);
	}
	public void pauseGame(){
		nativePause(1);
	}
	
	// followings are common information
	public String getFilesDir(){
		// Rebuilding the path from parent and name gives the directory path with a trailing
		// File.separator, so callers can append a file name directly; the cache helpers below
		// follow the same pattern.
		return m_activity.getFilesDir().getParent() + File.separator + m_activity.getFilesDir().getName() + File.separator;
	}
	public String getExternalStorageDirectory(){
		return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
	}
	public String getCacheDir(){
		return m_activity.getCacheDir().getParent() + File.separator + m_activity.getCacheDir().getName() + File.separator;
	}
	public String getExternalCacheDir(){
		return m_activity.getExternalCacheDir().getParent() + File.separator + m_activity.getExternalCacheDir().getName() + File.separator;
	}
	/**
	 * Returns the string stored under strName in the manifest's application meta-data. It returns
	 * null when there is no meta-data bundle or the key holds no string, and "" only if the
	 * package lookup fails.
	 */
	public String getApplicationMetaData(String strName) {
		String strVal = "";
		Log.d(TAG, strName);
		try {
			ApplicationInfo appInfo = m_activity.getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			strVal = appInfo.metaData != null ? appInfo.metaData.getString(strName) : null;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return strVal;
	}
	/**
	 * Returns "" if the package lookup fails; flag 0 asks for no optional package details.
	 */
	public String getVersionName() {
		PackageManager packageManager = m_activity.getPackageManager();
		// getPackageName()是你当前类的包名，0代表是获取版本信息
		PackageInfo packInfo;
		String version = "";
		try {
			packInfo = packageManager.getPackageInfo(getPackageName(), 0);
			version = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return version;
	}	
	public String getPackageName(){
		return m_activity.getPackageName();
	}
	/**
	 * Falls back through identifiers in turn. It starts with the telephony device id; if that is
	 * null or shorter than two characters it tries the subscriber id. If that also fails, it uses
	 * the secure ANDROID_ID setting on API levels above 8, or Build.ID concatenated with
	 * Build.CPU_ABI otherwise. The last fallback is returned without a length check.
	 */
	public String getMobileID()
	{
		TelephonyManager phoneMgr=(TelephonyManager)m_activity.getSystemService(Context.TELEPHONY_SERVICE);
		String sRet =phoneMgr.getDeviceId();
		if( sRet ==null || sRet.length()<2)
		{
			sRet =phoneMgr.getSubscriberId();
			if( sRet ==null || sRet.length()<2)
			{
				if( Build.VERSION.SDK_INT >8)
				{
					sRet =Settings.Secure.getString(m_activity.getContentResolver(), Settings.Secure.ANDROID_ID);
				}
				else
					sRet =Build.ID + Build.CPU_ABI;
			}
		}
		return sRet;
	}
	public String getPhoneNumber()
	{
		TelephonyManager phoneMgr=(TelephonyManager)m_activity.getSystemService(Context.TELEPHONY_SERVICE);
		// Returned exactly as TelephonyManager reports it, with no fallback.
		String sRet =phoneMgr.getLine1Number();
		return sRet;
	}
	public String getSubscriberId()
	{
		TelephonyManager phoneMgr=(TelephonyManager)m_activity.getSystemService(Context.TELEPHONY_SERVICE);
		String sRet =phoneMgr.getSubscriberId();
		return sRet;
	}
	public String getBuildManufacturer(){
		return Build.MANUFACTURER; 
	}
	public String getBuildModel(){
		return Build.MODEL;
	}
	
	// followings are connection status information
	public int getConnectedType()
	{
		// Returns the ConnectivityManager TYPE_* constant of the active network, such as
		// TYPE_WIFI, or -1 when there is no active network or it is not available.
		ConnectivityManager mConnectivityManager = (ConnectivityManager) m_activity.getSystemService(Context.CONNECTIVITY_SERVICE); 
		NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();

		if (mNetworkInfo != null && mNetworkInfo.isAvailable()) 
			return mNetworkInfo.getType();

		return -1;
	}
	/**
	 * Uses isAvailable rather than isConnected, so a network that is possible but not yet
	 * connected still counts as true.
	 */
	public boolean isNetworkConnected() {
		ConnectivityManager mConnectivityManager = (ConnectivityManager) m_activity.getSystemService(Context.CONNECTIVITY_SERVICE); 
		NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
		if (mNetworkInfo != null) {
			return mNetworkInfo.isAvailable();
		}
		return false;
	}
	/**
	 * Checks Wi-Fi availability whether or not Wi-Fi is the active network; isMobileConnected does
	 * the same for mobile data.
	 */
	public boolean isWifiConnected() {
		ConnectivityManager mConnectivityManager = (ConnectivityManager) m_activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		 NetworkInfo mWiFiNetworkInfo = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);  
		 if (mWiFiNetworkInfo != null) {
			 return mWiFiNetworkInfo.isAvailable();
		 }
		return false;
	}
	public boolean isMobileConnected() {
		ConnectivityManager mConnectivityManager = (ConnectivityManager) m_activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		 NetworkInfo mMobileNetworkInfo = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);  
		 if (mMobileNetworkInfo != null) {
			 return mMobileNetworkInfo.isAvailable();
		 }
		return false;
	}
	
	
	/**
	 * Square output size requested by both the crop intent and the gallery intent.
	 */
	final static public int CROP_WIDTH = 126;
	final static public int CROP_HEIGHT = 126; 

	/**
	 * Request codes passed to startActivityForResult and matched in handleActivityResult.
	 */
	final static public int CAPTURE_IMAGE_CODE = 200;
	final static public int CROP_CAPTUREDIMAGE_CODE = 201;
	final static public int PICK_PHOTO_FROM_GALLERY_CODE = 202;
	/**
	 * Status codes sent to the native callbacks. They differ from Activity.RESULT_OK (-1) and
	 * Activity.RESULT_CANCELED (0), which handleActivityResult maps onto these.
	 */
	final static public int RESULT_OK = 0;
	final static public int RESULT_CANCELED = -1;
	final static public int RESULT_ERROR = -2;

	/**
	 * Each callback receives one of the status codes above, with the saved file path on success
	 * and null otherwise.
	 */
	public static native void OnPickImageFromCamera(int Code,String Path);
	public static native void OnCropImage(int Code ,String Path);
	public static native void OnPickPhotoFromGallery(int Code,String Path);
	
	/**
	 * Destination path of the pending image request. cropImage and pickPhotoFromGallery always set
	 * it, while pickImageFromCamera sets it only for a non-empty name. handleActivityResult reads
	 * it, so a new request before the previous result arrives replaces the path.
	 */
	private String		m_strImgFile;
	
	/**
	 * Replaces any existing file, then writes the bitmap as JPEG at quality 100 whatever the
	 * file's extension. Returns false if the file cannot be created, compression fails or any
	 * exception is thrown.
	 */
	public boolean	saveBitmap(Bitmap bmp , String strFileName)
	{
		try{
			Log.d(TAG , "saveBitmap:" + strFileName);
			File f = new File(strFileName);
			if( f.exists())
				f.delete();
			if(f.createNewFile() == false)
			{
				Log.d(TAG , "Can't create file:" + strFileName);
				return false;
			}
			FileOutputStream fOut = new FileOutputStream(f);
			boolean bRet = bmp.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
			if( bRet == false)
			{
				Log.d(TAG , "Compress file fail:" + strFileName);
				return false;
			}
			fOut.flush();
			fOut.close();
		}
		catch(Exception ex){
			Log.d(TAG , "saveBitmap exception" );
			return false;
		}
		Log.d(TAG , "saveBitmap success.");
		return true;
	}
	
	/**
	 * With a non-empty name, deletes any old file and asks the camera app to write the full image
	 * there through EXTRA_OUTPUT. With an empty name, m_strImgFile keeps its previous value. If no
	 * camera app exists the exception is swallowed and no native callback follows.
	 */
	public void pickImageFromCamera(String strFileName)
	{
		try{
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			if( strFileName.length()>0){
				m_strImgFile = strFileName;
				File file = new File(strFileName);
				Uri TimageUri = Uri.fromFile(file);
				Log.d(TAG,TimageUri.toString());
				if( file.exists() )
					file.delete();
				intent.putExtra(MediaStore.EXTRA_OUTPUT, TimageUri);
			}
			intent.putExtra("return-data", true);
			m_activity.startActivityForResult(intent, CAPTURE_IMAGE_CODE);
		}
		catch( ActivityNotFoundException bx){
			
		}
	}

	/**
	 * Starts the crop activity on the source file. The cropped bitmap comes back inline in the
	 * result's "data" extra, and handleActivityResult saves it to strDstImgFile. Returns false
	 * only when no activity handles the crop action.
	 */
	public boolean cropImage(String strSrcImgFile,String strDstImgFile)
	{
		boolean bRet = false;
		try{
			m_strImgFile = strDstImgFile;
			File f = new File(strSrcImgFile);
			Intent intent = getCropImageIntent(Uri.fromFile(f));
			m_activity.startActivityForResult(intent, CROP_CAPTUREDIMAGE_CODE);
			bRet = true;
		}
		catch( ActivityNotFoundException bx){
		}
		return bRet;
	}

	/**
	 * Asks a content picker for an image with crop extras for a 1:1, 126x126 result returned
	 * inline as "data". handleActivityResult saves that bitmap to strFileName. Returns false if no
	 * picker is available.
	 */
	public boolean pickPhotoFromGallery(String strFileName)
	{
		boolean bRet = false;
		m_strImgFile = strFileName;
		try {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
			intent.setType("image/*");
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", CROP_WIDTH);
			intent.putExtra("outputY", CROP_HEIGHT);
			intent.putExtra("return-data", true);
			intent.putExtra("scale", true);
			intent.putExtra("noFaceDetection", false);
			intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());			
			m_activity.startActivityForResult(intent, PICK_PHOTO_FROM_GALLERY_CODE);
			bRet = true;
		}
		catch (ActivityNotFoundException ex) 
		{
			
		}
		return bRet;
	}
	
	/**
	 * Call this from the activity's onActivityResult. It returns false for request codes other
	 * than the three above, and for each known code it calls exactly one native callback. A camera
	 * success reports the stored path without checking the file. Crop and gallery successes need a
	 * non-null "data" bitmap that saveBitmap writes; otherwise RESULT_ERROR is reported.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data)
	{
		boolean bHandled = true;
		Log.d(TAG, "resultCode:" + requestCode );
		if (requestCode == CAPTURE_IMAGE_CODE ) {
			if (resultCode == Activity.RESULT_OK) {
				Log.d(TAG, "pickImageFromCamera handleActivityResult Activity.RESULT_OK");
				OnPickImageFromCamera(RESULT_OK,m_strImgFile);
			} else if (resultCode == Activity.RESULT_CANCELED) {
				Log.d(TAG, "pickImageFromCamera handleActivityResult Activity.RESULT_CANCELED");
				OnPickImageFromCamera(RESULT_CANCELED,null);
			} else {
				Log.d(TAG, "pickImageFromCamera handleActivityResult error");
				OnPickImageFromCamera(RESULT_ERROR,null);
			}
		}
		else if( requestCode == CROP_CAPTUREDIMAGE_CODE)
		{
			Log.d(TAG , "requestCode == CROP_CAPTUREDIMAGE_CODE");
			if (resultCode == Activity.RESULT_OK) {
				Log.d(TAG, "cropImage handleActivityResult Activity.RESULT_OK");
				if(data != null){
					Bitmap bmp = data.getParcelableExtra("data");
					if(bmp != null && saveBitmap(bmp ,m_strImgFile) == true){
						OnCropImage(RESULT_OK,m_strImgFile);
					}
					else
						OnCropImage(RESULT_ERROR,null);
				}
				else
					OnCropImage(RESULT_ERROR,null);
			} else if (resultCode == Activity.RESULT_CANCELED) {
				Log.d(TAG, "cropImage handleActivityResult Activity.RESULT_CANCELED");
				OnCropImage(RESULT_CANCELED,null);
			} else {
				Log.d(TAG, "cropImage handleActivityResult error");
				OnCropImage(RESULT_ERROR,null);
			}			
		}
		else if( requestCode == PICK_PHOTO_FROM_GALLERY_CODE)
		{
			Log.d(TAG , "requestCode == PHOTO_PICKED_WITH_DATA");
			if (resultCode == Activity.RESULT_OK) {
				if(data != null){
					Log.d(TAG, "pickPhotoFromGallery handleActivityResult Activity.RESULT_OK");
					Bitmap bmp = data.getParcelableExtra("data");
					if(bmp != null && saveBitmap(bmp ,m_strImgFile) == true){
						OnPickPhotoFromGallery(RESULT_OK,m_strImgFile);
					}
					else
						OnPickPhotoFromGallery(RESULT_ERROR,null);
				}
				else
				{
					Log.d(TAG, "pickPhotoFromGallery handleActivityResult Activity.RESULT_OK, but no data");
					OnPickPhotoFromGallery(RESULT_ERROR,null);
				}
			} else if (resultCode == Activity.RESULT_CANCELED) {
				Log.d(TAG, "pickPhotoFromGallery handleActivityResult Activity.RESULT_CANCELED");
				OnPickPhotoFromGallery(RESULT_CANCELED,null);
			} else {
				Log.d(TAG, "pickPhotoFromGallery handleActivityResult error");
				OnPickPhotoFromGallery(RESULT_ERROR,null);
			}	 
		}
		else
			bHandled = false;
		return bHandled;
	}
	
	/**
	 * Sets 1:1 aspect and 126x126 output, and asks for the bitmap inline through "return-data"
	 * rather than written to a URI.
	 */
	public static Intent getCropImageIntent(Uri photoUri) 
	{
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(photoUri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", CROP_WIDTH);
		intent.putExtra("outputY", CROP_HEIGHT);
		intent.putExtra("scale", true);
		intent.putExtra("noFaceDetection", false);
		intent.putExtra("return-data", true);
		return intent;
	}	
	
	public boolean isSDCardMounted()
	{
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}
		
	public void TCAgentEvent(String eventid)
	{
		m_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
			}
		});
	}
	
	public void TCAgentEvent(String eventid, String eventlabel) 
	{
		m_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
			}
		});
	}
	
	public void UMeng_Feedback()
	{
	}
	
	public String ShowUrl(String strURL)
	{
		// The returned string carries no information; the URL opens in whichever app handles
		// ACTION_VIEW for it.
		String strRet = "";
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		Uri content_url = Uri.parse(strURL);
		intent.setData(content_url);
		m_activity.startActivity(intent);
		return strRet;
	}
	
	public void showDialog(String pTitle, String pMessage, String pBtnPositive, String pBtnNegative, String pBtnNeutral, String pTag, boolean bModal)
	{
		// Packs the request into a DialogMessage and posts it to m_handler, which builds the
		// dialog on the handler's own thread, so this can be called off that thread. SetHandler
		// must have been called first.
		Message msg = new Message();
		msg.what = UIHandler.HANDLER_SHOW_DIALOG;
		msg.obj = new UIHandler.DialogMessage(pTitle, pMessage, pBtnPositive, pBtnNegative, pBtnNeutral, pTag, bModal);
		m_handler.sendMessage(msg);
	}
}
