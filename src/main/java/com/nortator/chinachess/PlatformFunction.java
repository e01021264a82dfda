/*
 * Static bridge that links the Cocos2d-x Lua game, its native code and the Android SDK layers. The
 * game calls it for dialogs, device queries, sharing, login and account screens, analytics and
 * importing game-record files. It answers by calling named Lua global functions or native methods.
 * init must store the activity before almost any other call, because nearly every method reaches
 * the system or the SDK through that one static field; destroy clears it. Lua bridge calls are
 * posted to the GL thread, while SDK screens and replies to embedded pages are posted to the UI
 * thread. Page requests go out through openPageCallback to native do… methods and come back
 * through the on…Complete methods, matched by a callId.
 */
package com.nortator.chinachess;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.provider.DocumentsContract;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.documentfile.provider.DocumentFile;

import com.nortator.games.sdk.account.DLAccount;
import com.nortator.games.sdk.account.DLLogin;
import com.nortator.games.sdk.account.bean.account.AccountInfo;
import com.nortator.games.sdk.account.bean.account.LoginResultInfo;
import com.nortator.games.sdk.account.interfaces.account.OnAvatarCallback;
import com.nortator.games.sdk.account.interfaces.account.OnNickCallback;
import com.nortator.games.sdk.account.interfaces.account.OnSyncWeChatInfoCallback;
import com.nortator.games.sdk.account.interfaces.login.OnLoginCallback;
import com.nortator.games.sdk.core.DLCore;
import com.nortator.games.sdk.core.bean.login.RealNameInfo;
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.interfaces.DLAppUpdateCallback;
import com.nortator.games.sdk.core.interfaces.OnRealNameCallback;
import com.nortator.games.sdk.core.interfaces.share.OnShareCallback;
import com.nortator.games.sdk.customerservice.DLCustomerService;
import com.nortator.games.sdk.data.DLData;
import com.nortator.games.sdk.data.bean.EventModel;
import com.nortator.games.sdk.data.bean.PropertiesModel;
import com.nortator.games.sdk.launcher.DLLauncher;
import com.nortator.games.sdk.launcher.config.DLAuthorizeType;
import com.nortator.games.sdk.launcher.config.DLLauncherPageType;
import com.nortator.games.sdk.page.DLPage;
import com.nortator.games.sdk.page.bean.DLCallbackInfo;
import com.nortator.games.sdk.page.callback.DLPageCallback;
import com.nortator.games.sdk.share.core.DLShare;
import com.nortator.games.sdk.share.core.bean.ShareInfo;
import com.nortator.games.sdk.share.core.framework.ShareContentType;
import com.nortator.games.sdk.share.core.framework.SharePlatform;
import com.nortator.games.sdk.wechatlogin.DLLoginWeChat;
import com.nortator.sdk.channel.ChannelSdkUtil;
import com.nortator.sdk.launcher.DLLauncherUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.LuajHelper;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static, so the whole process shares one activity, one battery receiver and one
 * pending page-share record.
 */
public class PlatformFunction {
	/**
	 * Set by init and cleared by destroy; most methods dereference it directly, so init has to run
	 * first.
	 */
	private static Cocos2dxActivity thisActivity;
	private static BroadcastReceiver batteryChangedReceiver;
	/**
	 * Charge as a fraction from 0 to 1, written by the battery receiver; it stays 0 until the
	 * first broadcast with a usable level and scale arrives.
	 */
	private static float batteryLevel;

	// 分享平台
	private final static int SOCIAL_PLATFORM_WECHATSESSION = 0;  //微信好友
	/**
	 * The two platform ids that getSharingPlatform offers to pages, sent as the strings "0" and
	 * "1".
	 */
	private final static int SOCIAL_PLATFORM_WECHATTIMELINE = 1; //微信朋友圈

	// 分享类型
	private static final int PAGEVIEW_SHARE_UNDEFINED = -1; //未定义
	/**
	 * Kinds stored in pageViewShareType so onShareResult knows which page completion method to
	 * call; UNDEFINED means no page share is waiting.
	 */
	private static final int PAGEVIEW_SHARE_LINK = 0; //连接
	private static final int PAGEVIEW_SHARE_IMAGE = 1; //图片

	// 分享图片类型
	private static final int IMAGE_TYPE_LOCAL = 0; //本地图片
	/**
	 * Values of the imageType argument of onPageViewShareImage: local selects setImagePath, URL
	 * selects setImageUrl.
	 */
	private static final int IMAGE_TYPE_URL = 1; //网络图片

	// 记录页面分享类型
	private static int pageViewShareType;
	// 记录模块分享的回调id
	private static String pageViewShareCallId = "";

	/**
	 * Last JSON text given to shushuUpdateSuperProperties; the empty string makes
	 * shushuUpdateDynamicSuperProperties send its default values.
	 */
	private static String dynamicProperties = "";

	/**
	 * Must be called before any method that touches the activity; initReceiver in particular
	 * depends on it.
	 */
	public static void init(Cocos2dxActivity context_) {
		thisActivity = context_;		
	}
	
	public static void initReceiver() {
		// 电量监控
		batteryChangedReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Both extras come back as -1 when missing, so the guard keeps the previous value
				// in that case, and scale > 0 avoids dividing by zero; e.g. level 45 with scale
				// 100 stores 0.45.
				int rawlevel = intent.getIntExtra("level", -1);
				int scale = intent.getIntExtra("scale", -1);
				if (rawlevel >= 0 && scale > 0) {
					batteryLevel = (float)rawlevel / scale;
				}
			}
		};
		IntentFilter intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		// Registering for this sticky broadcast hands over the current battery state right away,
		// then each later change; destroy unregisters it.
		thisActivity.registerReceiver(batteryChangedReceiver, intentFilter);
	}

	public static void createRepeateDialog() {
		thisActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(thisActivity, 5);
				// Not cancelable, so back or outside touches cannot close it; the retry button is
				// the only way out, and it always reaches Lua.
				alertDialogBuilder.setCancelable(false);
				alertDialogBuilder.setTitle("提示");
				alertDialogBuilder.setMessage("加载资源出错了，再试试。");

				// set positive button: Yes message
				alertDialogBuilder.setPositiveButton("重试", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int id)
					{
						// The click arrives on the UI thread, but Lua may only be called on the GL
						// thread, so the call is posted there.
						thisActivity.runOnGLThread(new Runnable()
						{
							@Override
							public void run()
							{
								Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_repeat_unzip", "");
							}
						});
					}
				});

				AlertDialog alertDialog = alertDialogBuilder.create();
				alertDialog.show();
			}
		});
	}

	public static void showMsgDialog(final String sText) {
		thisActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(thisActivity, 5);
				// Cancelable, unlike the retry dialog; closing it in any way sends nothing to Lua.
				alertDialogBuilder.setCancelable(true);
				alertDialogBuilder.setTitle("提示");
				alertDialogBuilder.setMessage(sText);

				// set positive button: Yes message
				alertDialogBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int id)
					{
						dialog.dismiss();
					}
				});

				AlertDialog alertDialog = alertDialogBuilder.create();
				alertDialog.show();
			}
		});
	}

	// 获取电量
	public static float getBatteryLevel() {
		// Reads the cached value from the receiver and queries nothing, so it returns 0 if
		// initReceiver was never called.
		return batteryLevel;
	}
	
	public static void setPrivacyFlag(final int flag) {
		DLLauncherUtil.setPrivacyCheckBox(flag);
	}
	
	public static void showPrivacyAgreement() {
		DLLauncherUtil.showPrivacyAgreement();
	}
	
	public static void showPrivacyGuide() {
		DLLauncherUtil.showPrivacyGuide();
	}
	
	public static void showMinorPrivacyGuide() {
		DLLauncherUtil.showPrivacyGuideChildren();
	}

	public static Intent getLauncherIntent() {
		return DLLauncherUtil.getLauncherIntent();
	}
	
	public static void destroy() {
		// Unregisters only if initReceiver ran; after this, init must be called again before any
		// method that uses the activity.
		if (null != batteryChangedReceiver) {
			thisActivity.unregisterReceiver(batteryChangedReceiver);
			batteryChangedReceiver = null;
		}

		thisActivity = null;
	}
	
	public static void openFeedBack() {
		thisActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Passes the application context rather than the activity to the customer-service
				// screen.
				DLCustomerService.sharedInstance().openCustomerService(thisActivity.getApplicationContext());
			}
		});
	}
	
	//意见搜集
	public static void showOpinionCollection(final String sGameId) {
		// A null or empty game id falls back to the no-argument feedback call.
		thisActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				//游戏 id 参数选填
				if (sGameId != null && !sGameId.isEmpty()) {
					DLAccount.sharedInstance().feedback(sGameId);
				} else {
					DLAccount.sharedInstance().feedback();
				}
			}
		});
	}
	
	//打开浏览器访问url
	public static void openUrl(String url) {
		// Any failure to start the view activity, such as no app handling the URI, is swallowed
		// without a message; joinQQGroup, by contrast, shows the error in a toast.
		try {
			Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
			thisActivity.startActivity(intent);
		} catch (Exception localException) {
		}
	}
	
	//获取最新版本信息
	public static String getLogAndVersion(String versionName, String updateLog, String url) {
		// Packs the three values into JSON text such as {"version":"2.1","log":"…","url":"…"};
		// with org.json, a null value removes the key, so a null argument leaves that key out.
		JSONObject msg = new JSONObject();
		try {
			msg.put("version", versionName);
			msg.put("log", updateLog);
			msg.put("url", url);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return msg.toString();
	}
	
	//检测版本更新
	public static void checkVersionUpdate() {
		
		Log.i("ghome", "检测版本更新：checkVersionUpdate");

		// Each of the three callback paths ends in one Lua call on the GL thread: hasNewVersion
		// when an update exists, and curIsNewVersion both when none exists and when the update
		// dialog is closed. The update log, version name and URL are not passed on; Lua always
		// receives an empty string.
		DLCore.sharedInstance().checkUpdate(thisActivity, new DLAppUpdateCallback() {
			@Override
			public void onCheckUpdateResultWithUpdate(final String updateLog, final String versionName, final String url) {
				thisActivity.runOnGLThread(new Runnable() {
					@Override
					public void run() {
						Log.i("ghome", "有版本更新");
						Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("hasNewVersion", "");
					}
				});
			}

			@Override
			public void onCheckUpdateResultWithoutUpdate() {
				thisActivity.runOnGLThread(new Runnable() {
					@Override
					public void run() {
						Log.i("ghome", "没有版本需要更新的了");
						Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("curIsNewVersion", "");
					}
				});
			}

			@Override
			public void onClose() {
				thisActivity.runOnGLThread(new Runnable() {
					@Override
					public void run() {
						Log.i("ghome", "版本更新弹框关闭");
						Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("curIsNewVersion", "");
					}
				});
			}
		});
	}
	
	//判断是否模拟器
	public static boolean checkIsEmulator() {
		// Uses the application context; onGetDeviceInfoComplete asks the same config with the
		// activity itself.
		return DLCore.config().isEmulator(thisActivity.getApplicationContext());
	}
	
	public static void sdkSubmitUserInfo() {
		ChannelSdkUtil.doSdkSubmitUserInfo();
	}
	
	public static void doSdkPay(String objStr) {
		ChannelSdkUtil.doSdkPay(objStr);
	}
	
	public static void sdkSwitchAccount() {
	}
	
	public static void sdkExit() {
		ChannelSdkUtil.doSdkQuit();
	}
	
	public static void onResume() {
	}
	
	/**
	 * Hands a page event of the game activity to Lua, which reports it, as the ad classes do.
	 */
	public static void reportPageEvent(final String event) {
		// Posted to the GL thread because every Lua bridge call in this class runs there.
		thisActivity.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_doReportPageEvent", event);
			}
		});
	}

	public static void luaPrint(String log) {
		Log.i("luaprint:", log);
	}
	
	public static void exitGame() {
		terminateProcess();
	}
	
	// 手动选取文件复制
	public static void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Only requests that come back through this method are seen, so file import depends on the
		// activity forwarding its results here.
		Log.i("ghome", "onActivityResult " + requestCode + "  resultCode " + resultCode);

		// Only RESULT_OK is handled, so a cancelled picker sends nothing to Lua. Only the
		// file-picker code is dispatched; any other code, PHOTO_REQUEST_GALLERY included, falls
		// through to default.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case MANUAL_REQUEST_FILES: {
					haldleSelectFile(intent);
				} break;
				default:
					break;
			}
		}
	}

	public static void copyText(final String sText) {
		thisActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Lua hears back only when the copy succeeds; a failed copy produces no
                    // callback. The false argument is the silent flag that
                    // openPageCallback.copyText passes through from pages.
                    if (DLLauncher.copyText(thisActivity, sText, false)) {
						thisActivity.runOnGLThread(new Runnable() {
                                @Override
                                public void run() {
                                    Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_copySucess", "");
                                }
                            });
					}
                }
            });
	}

	public final static String getCopyText() {
		// Calls non-silently and returns the text unchanged, including the PERMISSION_NOT_ALLOWED
		// marker that openPageCallback.getCopyText treats as a refusal.
		return  DLLauncher.getCopyText(thisActivity, false);
	}

	public static void joinQQGroup(final String sUrl) {
		try {
			Intent intent= new Intent("android.intent.action.VIEW", Uri.parse(sUrl));
			// Needed for the new-task launch mode; the activity stays in the background while the
			// other app opens.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			thisActivity.startActivity(intent);   
		} catch (Exception e) {
			// Shows the exception's own message, so the text the user sees depends on which
			// failure occurred.
			Toast.makeText(thisActivity, e.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Request codes for startActivityForResult; 11 is used by openSelectFolder and checked in
	 * onActivityResult.
	 */
	static final int PHOTO_REQUEST_GALLERY = 10;
	static final int MANUAL_REQUEST_FILES = 11;

	private static OnShareCallback shareCallback = new OnShareCallback() {
		@Override
		public void onResult(int i) {
			Log.i("ghome", "分享回调 onResult ===  " + i);
			// Code 0 maps to success; 1 and 2 both map to failure. Any other code calls nothing,
			// so neither Lua nor a waiting page share hears back.
			if( i == 0) {
				onShareResult(true);
			} else if (i == 1) {
				onShareResult(false);
			} else if (i == 2) {
				onShareResult(false);
			}
		}
	};

	public static void shake() {
		// Vibrates once for 300 milliseconds.
		Vibrator vibrator = (Vibrator)thisActivity.getSystemService(Context.VIBRATOR_SERVICE);
		vibrator.vibrate(300);
	}
	
	public static void setScreenSecureEnabled(final boolean enabled) {
		thisActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The same value serves as both flag and mask, so only that one window bit is set
				// or cleared and all other window flags stay as they are.
				int permissionFlag = enabled ? 8192: 0;
				int permissionMask = 8192;
				thisActivity.getWindow().setFlags(permissionFlag, permissionMask);
			}
		});
	}
	
	/**
	 * Returns true only when the brand contains one of the three listed words, the vendor
	 * reflection reports a notch and the model contains "YAL" or "VCE", all compared in lower
	 * case. Every other combination ends in ret, which stays false.
	 */
	public static boolean hasHwNotch() {
		boolean ret = false;
		String model = Build.MODEL;
		String brand = Build.BRAND.toUpperCase();
		Log.e("my model ", "hasHwNotch: " + model + " " + brand);

		// Lowercasing both sides makes the brand match case-insensitive, e.g. "Honor" and "HONOR"
		// both pass.
		if (brand.toLowerCase().contains("HUAWEI".toLowerCase())
				|| brand.toLowerCase().contains("HONOR".toLowerCase())
				|| brand.toLowerCase().contains("NOVA".toLowerCase())) {
			if (hasNotchInScreen(thisActivity)) {
				//刘海屏
				String[] ar = {"YAL", "VCE"};
				for (String s : ar) {
					if (model.toLowerCase().contains(s.toLowerCase())) {
						Log.e("my model ", "hasHwNotch true~");
						return true;
					}
				}
			}
		}

		return ret;
	}

	/**
	 * Loads a vendor utility class by name through the context's class loader and calls its static
	 * no-argument method. On devices without that class the lookup throws and the method returns
	 * false. It catches Throwable, so it never throws.
	 */
	public static boolean hasNotchInScreen(Context context) {
		try {
			ClassLoader cl = context.getClassLoader();
			Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
			Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
			// For a static method the receiver argument is ignored; the boolean cast unboxes the
			// result, and a null result would throw and end in false.
			return (boolean) get.invoke(HwNotchSizeUtil);
		} catch (ClassNotFoundException e) {
			Log.e("test", "hasNotchInScreen ClassNotFoundException");
		} catch (NoSuchMethodException e) {
			Log.e("test", "hasNotchInScreen NoSuchMethodException");
		} catch (Exception e) {
			Log.e("test", "hasNotchInScreen Exception");
		} catch (Throwable e) {
		}
		return false;
	}

	public static int getPerformanceCoreCount ()
	{
		// Counts all processors available to the runtime; it does not tell core types apart.
		int numberOfCores = Runtime.getRuntime().availableProcessors();
		System.out.println(">>>当前设备性能核心 = "+numberOfCores);

		return numberOfCores;

	}

	public static float getFontSize() {
		Configuration configuration = thisActivity.getResources().getConfiguration();
		// 1.0 is the default scale; a larger system text setting returns more, e.g. 1.3.
		float fontScale = configuration.fontScale;
		Log.i("fontsize", "getFontSize(), Font size is " + fontScale);
		return fontScale;
	}
	
	public static float getSysVolume() {
		AudioManager audioManager = (AudioManager) thisActivity.getSystemService(Context.AUDIO_SERVICE);
		int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);  //当前音量
		int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC); //最大音量
		// A fraction of the music stream's maximum, e.g. volume 6 of a maximum 15 gives 0.4.
		return volume/(float)maxVolume;
	}
	
	// 对可见 ASCII 字符（33~126）做 ROT47 变换
	public static String Rot47Manager(String inputStr) {
		// Each character c in range becomes (c + 14) % 94 + 33, which is 33 + ((c − 33 + 47) mod
		// 94): a shift by 47 within the 94 printable codes. Example: 'A' (65) → 79 + 33 = 112,
		// 'p'; 'p' (112) → 126 % 94 = 32, + 33 = 65, 'A'. Applying it twice returns the input, so
		// one call both encodes and decodes. Spaces and non-ASCII characters pass through
		// unchanged.
		int key = 14;
		char[] data = inputStr.toCharArray();
		for (int i = 0; i < data.length; i++) {
			if (data[i] >= 33 && data[i] <= 126) {
				data[i] = (char) ((data[i] + key) % 94 + 33);			
			}
		}

		String result = String.valueOf(data);
		return result;
	}

	/**
	 * Files accepted during one haldleSelectFile call; reset there and reported to Lua as filenum.
	 * It is incremented before the copy, so a copy that ends in IOException still counts.
	 */
	private static int manualFileNum = 0;
	/**
	 * Takes a single picked document, filters it by name and copies its bytes into the local
	 * game-record folder; directories and null inputs are skipped.
	 */
	public static void checkCopyFiles(DocumentFile file) {
		if (file != null && file.isFile()) {
			String fileName = file.getName();
			// Matches by substring, not suffix, and only the all-lower or all-upper spelling:
			// "a.pgn" and "A.PGN" pass, "a.Pgn" does not, and "x.pgn.txt" passes because ".pgn"
			// occurs inside it.
			if (fileName.indexOf(".pgn") != -1 || fileName.indexOf(".PGN") != -1
					|| fileName.indexOf(".xqf") != -1 || fileName.indexOf(".XQF") != -1
					|| fileName.indexOf(".mxq") != -1 || fileName.indexOf(".MXQ") != -1
					|| fileName.indexOf(".che") != -1 || fileName.indexOf(".CHE") != -1
					|| fileName.indexOf(".CBR") != -1 || fileName.indexOf(".cbr") != -1
					|| fileName.indexOf(".cbl") != -1 || fileName.indexOf(".CBL") != -1) {

				// Any name containing lower-case "temp" is skipped without counting, e.g.
				// "temp1.pgn" or "attempt.xqf".
				if (fileName.indexOf("temp") != -1) {
					return;
				}

				File destDir = new File(thisActivity.getFilesDir().getAbsolutePath() + "/dirs/本地棋谱合集/");
				File destFile = new File(destDir, fileName);
				// The check runs on canonical paths, so a name with path parts such as "../x.pgn"
				// that would resolve outside the folder is rejected before anything is counted or
				// written.
				if (!isInsideDir(destDir, destFile)) {
					Log.i("ghome ", "文件名无效: " + fileName);
					return;
				}
				// Wrapping the local file as a DocumentFile lets the same ContentResolver stream
				// calls serve both source and destination.
				DocumentFile destDocumentFile = DocumentFile.fromFile(destFile);
				manualFileNum++;
				try {
					// 获取输入输出流
					ContentResolver contentResolver = thisActivity.getContentResolver();
					InputStream inputStream = contentResolver.openInputStream(file.getUri());
					OutputStream outputStream = contentResolver.openOutputStream(destDocumentFile.getUri());

					// 读取并写入文件
					byte[] buffer = new byte[1024];
					int bytesRead;
					// Copies in 1024-byte chunks until read returns -1 at end of stream; only
					// bytesRead bytes of each chunk are written, so a short last chunk is not
					// padded.
					while ((bytesRead = inputStream.read(buffer)) != -1) {
						outputStream.write(buffer, 0, bytesRead);
					}

					// 关闭流
					inputStream.close();
					outputStream.close();

					Log.i("ghome ", "文件拷贝成功");
				} catch (IOException e) {
					Log.i("ghome ", "文件拷贝失败: " + e.getMessage());
				}
			}
		}
	}

	/**
	 * Tells whether file resolves to a path under dir after symlinks and ".." are resolved.
	 */
	private static boolean isInsideDir(File dir, File file) {
		try {
			// The trailing separator stops a sibling from passing as inside: with dir "/a/b", the
			// file "/a/bc/f" fails because it does not start with "/a/b/". An IOException during
			// resolution counts as outside.
			String dirPath = dir.getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(dirPath);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Handles the picker result. A single pick carries its URI in getData, and a multi-pick
	 * carries URIs in ClipData. When getData is non-null, it alone is used. Once either is
	 * present, Lua gets a filenum report, e.g. {"filenum":"2"} when two of three picks were
	 * copied; with neither present, nothing is reported.
	 */
	public static void haldleSelectFile(Intent data) {
		manualFileNum = 0;
		Uri uri = data.getData();
		ClipData clipData = data.getClipData();

		if (uri != null || clipData != null) {
			File directory = new File(thisActivity.getFilesDir().getAbsolutePath() + "/dirs/本地棋谱合集/");
			// The folder must exist before checkCopyFiles opens output streams into it; mkdirs
			// also creates any missing parent folders.
			if (!directory.exists() || !directory.isDirectory()) {
				Log.i("ghome ", "!directory.exists() ");
				directory.mkdirs();
			}

			// getData wins over ClipData, so a result that carries both copies only the single
			// URI.
			if (uri != null) {
				Log.i("ghome ", " uri " + uri);
				checkCopyFiles(DocumentFile.fromSingleUri(thisActivity, uri));
			} else if (clipData != null && clipData.getItemCount() > 0) {
				int clipItemCount = clipData.getItemCount();
				for (int i = 0; i < clipItemCount; i++) {
					Uri uriTemp = clipData.getItemAt(i).getUri(); // 获取每个文件的 URI
					checkCopyFiles(DocumentFile.fromSingleUri(thisActivity, uriTemp));
				}
			}

			Map<String, String> map = new HashMap<>();
			// The count is stored as a string, so Lua sees "2", not 2.
			map.put("filenum",  "" + manualFileNum);
			JSONObject jsonObj = new JSONObject(map);
			System.out.println("ghome Java_call_open_folder jsonObj  " + jsonObj);
			thisActivity.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_open_folder", ""+jsonObj);
				}
			});
		}
	}

	/**
	 * Opens the system document picker for multiple game-record files; results come back under
	 * request code 11 to onActivityResult.
	 */
	public static void openSelectFolder(String uriStr) {
		try {
			Uri uri = Uri.parse(uriStr);
			// uriStr is only a starting-location hint for the picker; failures in parsing or
			// launching are printed and otherwise ignored.
			final Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
			intent.setType("*/*"); // 设置 MIME 类型为所有文件
			// 指定只能选择特定类型的文件
			intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{
					"application/x-chess-pgn",
					"application/x-xqf",
					"application/x-mxq",
					"application/x-che",
					"application/x-cbr",
					"application/x-cbl",
					"application/octet-stream",
			});

			intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, uri);
			// With multiple selection the picked URIs arrive in ClipData, which haldleSelectFile
			// loops over.
			intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true); // 允许多选
			thisActivity.startActivityForResult(intent, MANUAL_REQUEST_FILES);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 结束当前进程
	public static void terminateProcess() {
		// The activity is finished first, then the engine helper ends the process.
		thisActivity.finish();
		Cocos2dxHelper.terminateProcess();
	}
	
	/**
	 * Implemented in native code; the page callback calls them on the GL thread.
	 */
	public static native void doPageViewInterceptUrl(String url);
	public static native void doPageViewShareImage(int platform, int imageType, String image, String callId);
	public static native void doPageViewGetMusicSwitch();
	public static native void doPageViewGetSoundEffectSwitch();
	public static native void onClosePageView();
	/**
	 * Delivers one share outcome twice: first to the waiting page share, if any, by its stored
	 * callId, then to Lua as Java_call_share_success or Java_call_share_fail.
	 */
	public static void onShareResult(final boolean success) {
		//回传模块分享的返回
		if (PAGEVIEW_SHARE_UNDEFINED != pageViewShareType) {
			// A link completion goes to shareLinkComplete and an image completion to
			// shareImageComplete, both with the stored callId.
			if (pageViewShareType == PAGEVIEW_SHARE_LINK) {
				DLPage.sharedInstance().shareLinkComplete(success, pageViewShareCallId);
			} else if (PAGEVIEW_SHARE_IMAGE == pageViewShareType) {
				DLPage.sharedInstance().shareImageComplete(success, pageViewShareCallId);
			}
			
			// Resetting after the page call means each page share completes at most once; a later
			// share started from Lua then reaches only Lua.
			pageViewShareType = PAGEVIEW_SHARE_UNDEFINED;
			pageViewShareCallId = "";
		}
		
		if (success) {
			thisActivity.runOnGLThread(new Runnable()
			{
				@Override
				public void run()
				{
					Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_share_success", "");
				}
			});
		} else {
			thisActivity.runOnGLThread(new Runnable()
			{
				@Override
				public void run()
				{
					Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_share_fail", "");
				}
			});
		}
	}

	/**
	 * type is passed straight to the share SDK as the platform; the result comes back through
	 * shareCallback.
	 */
	public static void startImageShare(String imagepath, int type) {
		Log.i("ghome","imagepath" + imagepath + "   type=" + type);
		ShareInfo info = new ShareInfo();
		info.setImagePath(imagepath);
		info.setShareContentType(ShareContentType.IMAGE);
		DLShare.sharedInstance().share(thisActivity, type, info, shareCallback);
	}

	public static void startDouYinShare(String videoPath, String title, String content) {
		ShareInfo info = new ShareInfo();
		info.setShareContentType(ShareContentType.VIDEO);
		info.setVideoPath(videoPath);
		ArrayList<String> topicList = new ArrayList<>();
		topicList.add("示例象棋");
		topicList.add("中国象棋");
		info.setHashTagList(topicList);
		info.setTitle(title);
		info.setText(content);
		// The video is shared to a fixed platform constant, with two fixed topic tags added ahead
		// of the caller's title and text.
		info.setShareToPublish(false);
		DLShare.sharedInstance().share(thisActivity, SharePlatform.DOUYIN_PUBLISH, info, shareCallback);
	}

	/**
	 * Builds a web-page share with fallbacks for a missing title and image.
	 */
	public static void startShare(String url, String title, String text, int type, String imageUrl) {
		Log.i("ghome", "startShare  url="+url + " title="+title + "  text="+text + "  type=" +type);
		// Empty or null text returns before any share starts, so shareCallback never fires and
		// neither Lua nor a waiting page hears back. onPageViewShareLink checks content itself
		// before calling here.
		if (TextUtils.isEmpty(text)) {
			return;
		}
	
		ShareInfo info = new ShareInfo();
		// An empty title falls back to the app name string resource.
		title = TextUtils.isEmpty(title) ? thisActivity.getString(R.string.app_name): title;
		info.setTitle(title);
		info.setText(text);
		info.setUrl(url);
		// An empty image URL falls back to a fixed default image address.
		imageUrl = TextUtils.isEmpty(imageUrl) ? "https://assets.game.example/images/uploads/default_share.jpg" : imageUrl;
		info.setImageUrl(imageUrl);
		info.setShareContentType(ShareContentType.WEBPAGE);
		DLShare.sharedInstance().share(thisActivity, type, info, shareCallback);
	}

	public static void startContentShare(String content, int type) {
		ShareInfo info = new ShareInfo();
		info.setText(content);
		info.setShareContentType(ShareContentType.TEXT);
		DLShare.sharedInstance().share(thisActivity, type, info, shareCallback);
	}

	// 打开模块页面
	public static void doOpenPageView(final String url, final boolean landscape, final boolean isSupportFullScreen) {
		// Runs on the UI thread because the page SDK opens a view over the activity.
		thisActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Log.i("ghome", " PlatformFunction doOpenPageView");
				// The vertical flag is set to the opposite of landscape before opening; both close
				// paths set it back to true.
				if (landscape) {
					PlatformSdk.config().setIsVertical(false);
				} else {
					PlatformSdk.config().setIsVertical(true);
				}
				// openPageCallback receives every request the page makes while it is open.
				DLPage.sharedInstance().openPage(thisActivity, url, landscape, false, isSupportFullScreen, openPageCallback);
			}
		});
	}

	// 关闭模块页面
	public static void doClosePageView() {
		// The close started by the game; closePage in openPageCallback is the close started by the
		// page itself.
		thisActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Log.i("ghome", "closePage ");
				// The returned view is not used; focus goes back to the game's GL view before the
				// page closes.
				thisActivity.getGLSurfaceView();
				Cocos2dxGLSurfaceView.requestGLSurfaceViewFocus();
				PlatformSdk.config().setIsVertical(true);
				DLPage.sharedInstance().closePage();
			}
		});
	}

	// 隐藏模块页面的关闭按钮
	public static void doHidePageViewCloseButton() {
		// Runs on the UI thread to reach the page's own close button.
		thisActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Log.i("ghome", "hideCloseButton ");
				DLPage.sharedInstance().hideCloseButton();
			}
		});
	}

	/**
	 * Answer to the page's getIsMusicOn request, moved to the UI thread for the page SDK.
	 */
	public static void onPageViewGetMusicSwitchResult(final boolean isOpen) {
		thisActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DLPage.sharedInstance().getIsMusicOnComplete(isOpen);
			}
		});
	}

	/**
	 * Answer to the page's getIsEffectMusicOn request, handled the same way as the music answer
	 * above.
	 */
	public static void onPageViewGetSoundEffectSwitchResult(final boolean isOpen) {
		thisActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DLPage.sharedInstance().getIsEffectMusicOnComplete(isOpen);
			}
		});
	}

	/**
	 * Performs an image share and reports through shareCallback. callId is not read here;
	 * onShareResult completes the page with the id stored earlier by shareImage.
	 */
	public static void onPageViewShareImage(final int platform, final int imageType, final String image, final String callId) {
		thisActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ShareInfo info = new ShareInfo();
				// An imageType other than 0 or 1 sets neither a path nor a URL, and the share is
				// still started.
				if (imageType == IMAGE_TYPE_LOCAL) {
					info.setImagePath(image);
				} else if (imageType == IMAGE_TYPE_URL) {
					info.setImageUrl(image);
				}
				info.setShareContentType(ShareContentType.IMAGE);
				DLShare.sharedInstance().share(thisActivity, platform, info, shareCallback);
			}
		});
	}

	public static void onPageViewShareLink(final int platform, final String link, final String title, final String content, final String thumb, final String callId) {
		// Kind and callId are stored before the empty check, so the immediate onShareResult(false)
		// below can complete the page under this callId.
		pageViewShareType = PAGEVIEW_SHARE_LINK;
		pageViewShareCallId = callId;
		// Empty content would make startShare return without any callback, so failure is reported
		// here instead.
		if (TextUtils.isEmpty(content)) {
			onShareResult(false);
			return;
		}
		thisActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				startShare(link, title, content, platform, thumb);
			}
		});
	}
	
	/**
	 * Handles requests from an open embedded page. Simple ones are answered at once on the calling
	 * thread; others are forwarded to native do… methods on the GL thread, and their answers come
	 * back through the on…Complete methods, which reply to the page with the same callId.
	 */
	private static DLPageCallback openPageCallback = new DLPageCallback() {

        @Override
        public void getCopyText(boolean silent) {
            // The PERMISSION_NOT_ALLOWED marker is reported as a failure with the marker text; any
            // other text, empty included, is reported as success.
            String text = DLLauncher.getCopyText(thisActivity, silent);
			if ("PERMISSION_NOT_ALLOWED".equals(text)) {
				DLPage.sharedInstance().getCopyTextComplete(false, text);
			} else {
				if (text.isEmpty()) {
					DLPage.sharedInstance().getCopyTextComplete(true, text);
				} else {
					DLPage.sharedInstance().getCopyTextComplete(true, text);
				}
			}
		}

        @Override
        public void copyText(final String text, final boolean silent) {
            // Copies and answers the page synchronously with whether the copy succeeded; silent is
            // passed through unchanged.
            boolean copyComplete = DLLauncher.copyText(thisActivity, text, silent);
			DLPage.sharedInstance().copyTextComplete(copyComplete);
		}

        @Override
        public void onInterceptURL(final String sUrl) {
			// Intercepted URLs are handed to native code on the GL thread; no answer goes back to
			// the page from here.
			thisActivity.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					doPageViewInterceptUrl(sUrl);
				}
			});
		}

        @Override
        public void canOpenApp(final String packageName) {
            // Answered synchronously from the helper's check.
            boolean canOpenApplication = LuajHelper.canOpenApplication(packageName);
			DLPage.sharedInstance().canOpenAppComplete(canOpenApplication);
		}

        @Override
        public void openApp(final String packageName, final String appName) {
            LuajHelper.openApplication(packageName, appName);
		}

        @Override
        public void getSharingPlatform() {
			// Always offers the same two platform ids, as the strings "0" and "1".
			int[] platform = {SOCIAL_PLATFORM_WECHATSESSION, SOCIAL_PLATFORM_WECHATTIMELINE};
			ArrayList<String> oValuesList = new ArrayList<>();
			for (int i = 0; i < platform.length; i++) {
				oValuesList.add(Integer.toString(platform[i]));;
			}
			
			DLPage.sharedInstance().getSharingPlatformComplete(true, oValuesList);
		}

        @Override
        public void shareImage(final int platform, final int type, final String image, final String callId) {
            // Kind and callId are stored first, so that onShareResult can complete this request
            // once the share runs.
            pageViewShareType = PAGEVIEW_SHARE_IMAGE;
			pageViewShareCallId = callId;
			thisActivity.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					doPageViewShareImage(platform, type, image, callId);
				}
			});
		}

        @Override
        public void shareLink(final int platform, final String link, final String title, final String content, final String imageUrl, final String callId) {
            // Stores the request like shareImage, but starts the share here on the UI thread
            // through startShare; imageUrl becomes its thumbnail, with the default image when
            // empty.
            pageViewShareType = PAGEVIEW_SHARE_LINK;
			pageViewShareCallId = callId;
			thisActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					startShare(link, title, content, platform, imageUrl);
				}
			});
		}

        @Override
        public void getIsMusicOn() {
            // Native code answers through onPageViewGetMusicSwitchResult.
            thisActivity.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					doPageViewGetMusicSwitch();
				}
			});
		}

        @Override
        public void getIsEffectMusicOn() {
            // Native code answers through onPageViewGetSoundEffectSwitchResult.
            thisActivity.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					doPageViewGetSoundEffectSwitch();
				}
			});
		}

        @Override
        public void closePage() {
            // Native code is told about the close on the GL thread and game focus is restored
            // there.
            thisActivity.runOnGLThread(new Runnable() {
					@Override
					public void run() {
                        onClosePageView();
                        thisActivity.getGLSurfaceView();
                        Cocos2dxGLSurfaceView.requestGLSurfaceViewFocus();
                    }
				});

        	// These run on the calling thread without waiting for the posted GL work.
        	PlatformSdk.config().setIsVertical(true);
        	DLPage.sharedInstance().closePage();
		}

		public void doInit(String gameId, final String callId) {
			Log.i("ghome", " PlatformFunction doInit ");
			// Answers success right away with the same callId; gameId is not used.
			DLPage.sharedInstance().doInitComplete(true, callId);
		}

		// Forwarded to native code; the answer returns through onReportEventComplete.
		public void reportEvent(final String appName, final String channel, final String version, final String eventName, final int type, final String callId) {
			Log.i("ghome", " PlatformFunction reportEvent ");
			thisActivity.runOnGLThread(new Runnable() {
					@Override
					public void run() {
						doReportEvent(appName, channel, version, eventName, type, callId);
					}
				});
		}

		// Forwarded to native code; the answer returns through onLoginComplete.
		public void login(final String callId) {
			Log.i("ghome", " PlatformFunction login ");
			thisActivity.runOnGLThread(new Runnable() {
					@Override
					public void run() {
						doAttachLogin(callId);
					}
				});
		}

		// Forwarded to native code; the answer returns through onBuyCoinComplete.
		public void buyCoin(final int payment, final String goodsId, final int productType, final String callId) {
			Log.i("ghome", " PlatformFunction buyCoin ");
			thisActivity.runOnGLThread(new Runnable() {
					@Override
					public void run() {
						doBuyCoin(payment, goodsId, productType, callId);
					}
				});
		}

		public void buyGoods(final String type, final String goodsId, final String productType, final String callId) {
			Log.i("ghome", " PlatformFunction buyGoods "); 
			thisActivity.runOnGLThread(new Runnable() {
					@Override
					public void run() {
						// Nulls become empty strings before they cross into native code.
						String safeGoodsId = goodsId == null ? "" : goodsId;
						String safeType = type == null ? "" : type;
						String safeProductType = productType == null ? "" : productType;
						String safeCallId = callId == null ? "" : callId;
						// The argument order differs from this callback: goodsId comes first, then
						// type, to match the native signature.
						doBuyGoods(safeGoodsId, safeType, safeProductType, safeCallId);
					}
				});
		}

		// Forwarded to native code; the answer returns through onGetMainGameInfoComplete.
		public void getMainGameInfo(final String callId) {
			Log.i("ghome", " PlatformFunction getMainGameInfo callId = " + callId);
			thisActivity.runOnGLThread(new Runnable() {
					@Override
					public void run() {
						doGetMainGameInfo(callId);
					}
				});
		}

		// Forwarded to native code; the answer returns through onGetDeviceInfoComplete.
		public void getDeviceInfo(final String callId) {
			Log.i("ghome", " PlatformFunction getDeviceInfo "); 
			thisActivity.runOnGLThread(new Runnable() {
					@Override
					public void run() {
						doGetDeviceInfo(callId);
					}
				});
		}

		// Forwarded to native code; the answer returns through onGetCoinInfoComplete.
		public void getCoinInfo(final String callId) {
			Log.i("ghome", " PlatformFunction getCoinInfo ");
			thisActivity.runOnGLThread(new Runnable() {
					@Override
					public void run() {
						doGetCoinInfo(callId);
					}
				});
		}

		public void getGoodsInfo(final List<String> typeList, final String callId) {
			Log.i("ghome", " PlatformFunction getGoodsInfo ");
			thisActivity.runOnGLThread(new Runnable() {
					@Override
					public void run() {
						// A null list becomes an empty array, so native code always receives an
						// array.
						String[] temp = {};
						if (null != typeList) {
							temp = typeList.toArray(new String[0]);
						}

						doGetGoodsInfo(temp, callId);
					}
				});
		}

		// Forwarded to native code; the answer returns through onGetPayInfoComplete.
		public void getPayInfo(final String callId) {
			Log.i("ghome", " PlatformFunction getPayInfo ");
			thisActivity.runOnGLThread(new Runnable() {
					@Override
					public void run() {
						doGetPayInfo(callId);
					}
				});
		}

		// Forwarded to native code; the answer returns through onGetGameEventInfoComplete.
		public void gameEventInfo(String callId) {
			Log.d("ghome", "gameEventInfo - > callId = " + callId);
			thisActivity.runOnGLThread(new Runnable() {
					@Override
					public void run() {
						doGetGameEventInfo(callId);
					}
				});
		}
	};
	
	/**
	 * Native receivers of page requests; each one gets the page's callId, which the matching
	 * on…Complete method hands back to DLPage.
	 */
	public static native void doReportEvent(String appName, String sChannelId, String sVersion, String sEventId, int nViewcount, String callId);
	public static native void doAttachLogin(String callId);
	public static native void doBuyCoin(int payment, String goodsId, int productType, String callId);
	public static native void doBuyGoods(String goodsId, String type, String productType, String callId);
	public static native void doGetMainGameInfo(String callId);
	public static native void doGetDeviceInfo(String callId);
	public static native void doGetCoinInfo(String callId);
	public static native void doGetGoodsInfo(String[] typeList, String callId);
	public static native void doGetPayInfo(String callId);
	public static native void doGetGameEventInfo(String callId);
	
	/**
	 * Returns true without checking anything installed.
	 */
	public static boolean isInstallWeChat() {
		 return true;
	}

	/**
	 * The on…Complete methods below move native answers to the UI thread and pass them to DLPage
	 * with the callId of the original request.
	 */
	public static void onReportEventComplete(final boolean isSuccess, final String sCallId) {
		Log.i("ghome", " PlatformFunction onReportEventComplete ");
		thisActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					DLPage.sharedInstance().reportEventComplete(isSuccess, sCallId);
				}
			});
	}

	public static void onLoginComplete(final boolean isSuccess, final String sErrorMessage, final String sAccessToken, final String sCallId) {
		Log.i("ghome", " PlatformFunction onLoginComplete ");
		thisActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					DLPage.sharedInstance().loginComplete(isSuccess, sErrorMessage, sAccessToken, sCallId);
				}
			});
	}

	public static void onBuyCoinComplete(final boolean isSuccess, final String sErrorMessage, final String sCallId, final String sGoodsId, final int nPayment, final int nCoin, final int nCoinChg) {
		Log.i("ghome", " PlatformFunction onBuyCoinComplete ");
		thisActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Packs goods id, payment method and coin totals into one DLCallbackInfo for
					// the page.
					DLCallbackInfo dlCallbackInfo = new DLCallbackInfo();
					dlCallbackInfo.setGoodsId(sGoodsId);
					dlCallbackInfo.setPayment(nPayment);
					dlCallbackInfo.setCoin(nCoin);
					dlCallbackInfo.setCoinChg(nCoinChg);
					DLPage.sharedInstance().buyCoinComplete(isSuccess, sErrorMessage, dlCallbackInfo, sCallId);
				}
			});
	}

	public static void onBuyGoodsComplete(final boolean isSuccess, final String sErrorMessage, final String sCallId, final String sType, final String sGoodsId, final int nGoodsTotalNum, final int nGoodsNumChg) {
		Log.i("ghome", " PlatformFunction onBuyGoodsComplete ");
		thisActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					DLCallbackInfo dlCallbackInfo = new DLCallbackInfo();
					dlCallbackInfo.setType(sType);
					dlCallbackInfo.setGoodsId(sGoodsId);
					// For type "3" the total and change counts are not set, so DLCallbackInfo
					// keeps its own defaults for them.
					if (!"3".equals(sType)) {
						dlCallbackInfo.setGoodsTotalNum(nGoodsTotalNum);
						dlCallbackInfo.setGoodsNumChg(nGoodsNumChg);
					}
					DLPage.sharedInstance().buyGoodsComplete(isSuccess, sErrorMessage, dlCallbackInfo, sCallId);
				}
			});
	}

	public static void onGetMainGameInfoComplete(final boolean isSuccess, final String sCallId, final String sChannelId, final String sLogicVersion, final String sClientVersion, final int nGameId, final String sAppName, final String sReportEventVersion) {
		Log.i("ghome", " PlatformFunction onGetMainGameInfoComplete ");
		thisActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Log.i("ghome", " PlatformFunction onGetMainGameInfoComplete    sCallId " + sCallId + " sChannelId " + sChannelId + " sLogicVersion " + sLogicVersion + " sLogicVersion " + sLogicVersion + " nGameId " + nGameId + " sAppName " + sAppName + " sReportEventVersion " + sReportEventVersion);
					DLCallbackInfo dlCallbackInfo = new DLCallbackInfo();
					dlCallbackInfo.setChannel(sChannelId);
					dlCallbackInfo.setLogicVersion(sLogicVersion);
					dlCallbackInfo.setClientVersion(sClientVersion);
					// The numeric game id is sent as text, e.g. 1001 becomes "1001".
					dlCallbackInfo.setNortatorGameId(String.valueOf(nGameId));
					dlCallbackInfo.setAppName(sAppName);
					dlCallbackInfo.setReportEventVersion(sReportEventVersion);
					DLPage.sharedInstance().getMainGameInfoComplete(isSuccess, dlCallbackInfo, sCallId);
				}
			});
	}

	public static void onGetDeviceInfoComplete(final boolean isSuccess, final String sCallId, final String device, final String model, final String sDeviceName, final boolean emulator, final boolean notch, final int nSystemVersion, final int nDeviceWidth, final int nDeviceHeight, final int nNetType, final int nBatteryLevel, final String sPackageName, final String sShopPackageName) {
		Log.i("ghome", " PlatformFunction onGetDeviceInfoComplete ");
		thisActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					DLCallbackInfo dlCallbackInfo = new DLCallbackInfo();
					// The device id comes from the core config, not from the device argument.
					dlCallbackInfo.setDevice(DLCore.config().deviceId());
					dlCallbackInfo.setModel(model);
					dlCallbackInfo.setDeviceName(sDeviceName);
					// The emulator flag is recomputed from the core config here; the emulator
					// argument is not used.
					dlCallbackInfo.setEmulator(DLCore.config().isEmulator(thisActivity));
					dlCallbackInfo.setNotch(notch);
					// The system version is sent as text, e.g. 33 becomes "33".
					dlCallbackInfo.setSystemVersion(String.valueOf(nSystemVersion));
					dlCallbackInfo.setDeviceWidth(nDeviceWidth);
					dlCallbackInfo.setDeviceHeight(nDeviceHeight);
					dlCallbackInfo.setNetType(nNetType);
					dlCallbackInfo.setBatteryLevel(nBatteryLevel);
					dlCallbackInfo.setPackageName(sPackageName);
					dlCallbackInfo.setShopPackageName(sShopPackageName);
					DLPage.sharedInstance().getDeviceInfoComplete(isSuccess, dlCallbackInfo, sCallId);
				}
			});
	}

	public static void onGetCoinInfoComplete(final boolean isSuccess, final String sCallId, final String oValues) {
		Log.i("ghome", " PlatformFunction onGetCoinInfoComplete ");
		thisActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					List<DLCallbackInfo> dLCallbackInfoList = new ArrayList<>();
					try {
						// oValues must be a JSON array of objects read through the keys goodsId,
						// price, priceFen and goodName; a missing key gives "" or 0. "[]" reports
						// an empty list. Malformed JSON only prints the stack trace, and the page
						// gets no completion for this callId.
						JSONArray jsonArray = new JSONArray(oValues);
						if (jsonArray.length() > 0) {
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject = jsonArray.getJSONObject(i);
								DLCallbackInfo dlCallbackInfo = new DLCallbackInfo();
								dlCallbackInfo.setGoodsId(jsonObject.optString("goodsId"));
								dlCallbackInfo.setPrice(jsonObject.optInt("price"));
								dlCallbackInfo.setPriceFen(jsonObject.optInt("priceFen"));
								dlCallbackInfo.setGoodsName(jsonObject.optString("goodName"));
								dLCallbackInfoList.add(dlCallbackInfo);
							}
						}
						
						DLPage.sharedInstance().getCoinInfoComplete(isSuccess, dLCallbackInfoList, sCallId);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
	}

	public static void onGetGoodsInfoComplete(final boolean isSuccess, final String sCallId, final String oValues) {
		Log.i("ghome", " PlatformFunction onGetGoodsInfoComplete ");
		thisActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					List<DLCallbackInfo> dLCallbackInfoList = new ArrayList<>();
					try {
						JSONArray jsonArray = new JSONArray(oValues);
						if (jsonArray.length() > 0) {
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject = jsonArray.getJSONObject(i);
								DLCallbackInfo dlCallbackInfo = new DLCallbackInfo();
								dlCallbackInfo.setType(jsonObject.optString("type"));
								dlCallbackInfo.setGoodsId(jsonObject.optString("goodsId"));
								dlCallbackInfo.setPriceFen(jsonObject.optInt("priceFen"));
								dlCallbackInfo.setGoodsName(jsonObject.optString("goodsName"));
								dlCallbackInfo.setGoodsNum(jsonObject.optInt("goodsNum"));
								dlCallbackInfo.setGiveNum(jsonObject.optInt("giveNum"));
								dLCallbackInfoList.add(dlCallbackInfo);
							}
						}
						// Unlike coin and pay info, goods info is reported even when parsing
						// fails, with whatever items were read before the error.
						DLPage.sharedInstance().getGoodsInfoComplete(isSuccess, dLCallbackInfoList, sCallId);
					} catch (JSONException e) {
						e.printStackTrace();
						DLPage.sharedInstance().getGoodsInfoComplete(isSuccess, dLCallbackInfoList, sCallId);
					}
				}
			});
	}

	public static void onGetPayInfoComplete(final boolean isSuccess, final String sCallId, final String oValues) {
		Log.i("ghome", " PlatformFunction onGetPayInfoComplete ");
		thisActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					List<DLCallbackInfo> dLCallbackInfoList = new ArrayList<>();
					try {
						JSONArray jsonArray = new JSONArray(oValues);
						if (jsonArray.length() > 0) {
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject = jsonArray.getJSONObject(i);
								DLCallbackInfo dlCallbackInfo = new DLCallbackInfo();
								// Each item needs only payment and name; a missing key gives 0 or
								// "".
								dlCallbackInfo.setPayment(jsonObject.optInt("payment"));
								dlCallbackInfo.setName(jsonObject.optString("name"));
								dLCallbackInfoList.add(dlCallbackInfo);
							}
						}
						DLPage.sharedInstance().getPayInfoComplete(isSuccess, dLCallbackInfoList, sCallId);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
	}

	public static void onGetGameEventInfoComplete(final boolean isSuccess, final String sCallId, final String oValues) {
		Log.i("ghome", " PlatformFunction onGetGameEventInfoComplete ");
		thisActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					List<String> list = new ArrayList<>();
					try {
						JSONArray jsonArray = new JSONArray(oValues);
						if (jsonArray.length() > 0) {
							for (int i = 0; i < jsonArray.length(); i++) {
								// Each element is turned into text as is, so 5 becomes "5" and a
								// nested object becomes its JSON text.
								list.add(jsonArray.get(i).toString());
							}
						}
						DLPage.sharedInstance().gameEventInfoComplete(isSuccess, list, sCallId);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
	}	
	

	/**
	 * The encryption helpers pass straight through to the core config.
	 */
	public static String AESEncrypt(final String sText) {
		return DLCore.config().AESEncrypt(sText);
	}

	public static String AESDecrypt(final String sText) {
		return DLCore.config().AESDecrypt(sText);
	}

	public static String getDecryptResponseInfo(final String decryptFiledList, final String jsonInfo){
		return DLCore.config().getDecryptResponseInfo(decryptFiledList, jsonInfo);
	}
	
	/**
	 * Login result handler. Only result code 0 reaches Lua; other codes are only logged.
	 */
	public static OnLoginCallback callback = new OnLoginCallback() {
		@Override
		public void onResult(LoginResultInfo loginResultInfo) {
			Log.i("ghome", "Login code = " + loginResultInfo.getResultCode());
			if (loginResultInfo.getResultCode() == 0) {
				int loginType = loginResultInfo.getLoginType();
				String verfiyToken = loginResultInfo.getVerifyToken();
				Log.i("ghome", "Login loginType = " + loginType);
				thisActivity.runOnGLThread(new Runnable() {
						@Override
						public void run() {
							// Lua receives the login type first and the verify token second, each
							// through its own global function, in this order.
							Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_login_back_param1", String.valueOf(loginType));
							Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_login_back_param2", verfiyToken);
						}
					});
			}
		}
	};
	
	// 登录
	public static void login(final int loginType) {
		Log.i("ghome", "login type = " + loginType);
		// -1 means no type is chosen, so the SDK's default login runs.
		if (loginType != -1) {
			DLLogin.sharedInstance().login(loginType);
		} else {
			DLLogin.sharedInstance().login();
		}
	}

	public static void reLogin() {
		Log.i("ghome", "reLogin ");
		DLLogin.sharedInstance().reLogin();
	}
	
	// 展示登陆页面
	// isLogin：true：登陆 false：切换账号
	public static void showLoginPanel(final boolean isLogin) {
		// Switching accounts uses the same panel with isLogin false.
		thisActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DLLogin.sharedInstance().showLoginPanel(isLogin, "", true);
			}
		});
	}
	
	// 同步登陆的账号信息
	public static void syncRecordInfo(final int nLoginType, final String sNum, final String sPassword) {
		ArrayList<AccountInfo> accountInfos = new ArrayList<AccountInfo>();
		// An account is added only when both number and password are non-empty; otherwise an empty
		// list is still synced together with the login type.
		if (!TextUtils.isEmpty(sNum) && !TextUtils.isEmpty(sPassword)) {
			Log.i("ghome", "syncRecordInfo account ===  " + sNum);
			accountInfos.add(new AccountInfo(sNum, sPassword,"","",""));			
		}
		Log.i("ghome", "syncRecordInfo loginType = " + nLoginType);
		DLLogin.sharedInstance().syncRecordInfo(accountInfos, nLoginType);
	}
	
	// 同步游客的设备信息
	public static void syncDeviceId(final String sDeviceId) {
		DLCore.config().syncDeviceId(sDeviceId);
	}


	public static String getMobileId()
	{
		// Returns the decrypted form of the core config's device id.
		String mobileId = DLCore.config().AESDecrypt(DLCore.config().deviceId());
		return mobileId;
	}
	
	// 账号实名信息
	public static void authRealName() {
		// The SDK's real-name flow is started on the UI thread; its result is posted to Lua on the
		// GL thread.
		thisActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DLAccount.sharedInstance().authRealName(new OnRealNameCallback() {
					@Override
					public void onResult(RealNameInfo realNameInfo) {
						// The fields are read into finals on the callback thread so the GL-thread
						// Runnable can capture them.
						final String idNumber = realNameInfo.getIdNumber();
						final String name = realNameInfo.getName();
						final String date = realNameInfo.getDate();
						final long status = realNameInfo.getStatus();
						final String desc = realNameInfo.getDesc();
						final long times = realNameInfo.getTimes();
						final boolean isAdult = realNameInfo.getAdult();
						
						// Activity 已销毁时忽略回调
				        if (thisActivity == null || thisActivity.isFinishing()) {
				            Log.w("ghome", "authRealName callback ignored: activity destroyed");
				            return;
				        }
						
						thisActivity.runOnGLThread(new Runnable() {
							@Override
							public void run() {
								Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_authReal_back_param1", idNumber);
								Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_authReal_back_param2", name);
								// isAdult reaches Lua as "true" or "false" and status as decimal
								// text.
								Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_authReal_back_param3", String.valueOf(isAdult));
								Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_authReal_back_param4", String.valueOf(status));
								Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_authReal_back_param5", date);
							}
						});
					}
				});
			}
		});
	}
	
	// 打开安全中心
	public static void openAccountSafety() {
		thisActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DLAccount.sharedInstance().openAccountSafety();				
			}
		});
	}
	
	// 注销游客
	public static void unregister() {
		thisActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DLAccount.sharedInstance().unregister();
			}
		});
	}

	public static void exit() {
		thisActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DLCore.sharedInstance().exit(thisActivity);
			}
		});
	}
	
	/**
	 * Changes the avatar to a preset key and sends the result to Lua.
	 */
	public static void modifySystemAvatar(final String sAvatarKey) {
		thisActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DLAccount.sharedInstance().modifySystemAvatar(sAvatarKey, new OnAvatarCallback() {
					@Override
					public void onResult(final String avatar, final String avatarUrl) {
						thisActivity.runOnGLThread(new Runnable() {
							@Override
							public void run() {
								// String.valueOf turns a null value into the text "null";
								// modifyCustomAvatar passes its values without this.
								Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_modify_avatar_back_param1", String.valueOf(avatar));
								Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_modify_avatar_back_param2", String.valueOf(avatarUrl));								
							}
						});
					}
				});
			}
		});
	}

	// 修改昵称
	public static void modifyUserInfo(final boolean isApp) {
		// Opens the nickname editor and sends the result to Lua.
		thisActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DLAccount.sharedInstance().modifyUserNick(isApp, new OnNickCallback() {
					@Override
					public void onResult(final String nick, final long time, final long cost, final long coin) {
						thisActivity.runOnGLThread(new Runnable() {
							@Override
							public void run() {
								// Only param1 with the nick and param3 with the coin as decimal
								// text are sent.
								Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_modify_userinfo_back_param1", nick);
								Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_modify_userinfo_back_param3", String.valueOf(coin));
							}
						});
					}
				});
			}
		});
	}

	// 升级为正式用户
	public static void upgradeGuest() {
		thisActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DLAccount.sharedInstance().upgradeGuest();																				
			}
		});
	}

	public static void modifyCustomAvatar() {
		thisActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DLAccount.sharedInstance().modifyCustomAvatar(new OnAvatarCallback() {
					@Override
					public void onResult(final String avatar, final String avatarUrl) {
						Log.i("ghome", " PlatformFunction modifyCustomAvatar avatar " + avatar);  
						Log.i("ghome", " PlatformFunction modifyCustomAvatar avatarUrl " + avatarUrl);  
						thisActivity.runOnGLThread(new Runnable() {
							@Override
							public void run() {
								// Uses the same two Lua entry points as modifySystemAvatar.
								Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_modify_avatar_back_param1", avatar);
								Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_modify_avatar_back_param2", avatarUrl);								
							}
						});
					}
				});
			}
		});
		
	}

	// 同步微信资料（头像、昵称）
	public static void syncWeChatInfo() {
		// Sends the synced avatar and nick to Lua through the same functions the avatar and
		// nickname editors use.
		thisActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DLLoginWeChat.sharedInstance().syncWeChatInfo(thisActivity, new OnSyncWeChatInfoCallback() {
					@Override
					public void onResult(final int gender, final String nick, final String avatar, final String avatarUrl) {
						thisActivity.runOnGLThread(new Runnable() {
							@Override
							public void run() {
								Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_modify_avatar_back_param1", avatar);
								Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_modify_avatar_back_param2", avatarUrl);
								Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_modify_userinfo_back_param1", nick);
								// "-1" goes where the nickname editor would send a coin value.
								Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_modify_userinfo_back_param3", "-1");
							}
						});
					}
				});
			}
		});
	}
	
	public static String getConfigStringValue(String skey) {
		return DLCore.config().getConfigStringValue(skey);
	}

	// 显示权限引导界面
	public static void showPermissionView() {
		// The permission, page and authorization helpers below pass the activity straight to the
		// launcher SDK.
		DLLauncher.showPermissionView(thisActivity);
	}

	public static void disauthorize() {
		DLLauncher.disauthorize(thisActivity);
	}
	
	public static void showPage(int pageType) {
        // Maps 1–6 to the listed page types; 0 and any other value fall back to POLICY.
        DLLauncherPageType dLLauncherPageType = DLLauncherPageType.POLICY;
        if (pageType == 1) {
            dLLauncherPageType = DLLauncherPageType.PRIVACY_GUIDE;
        } else if (pageType == 2) {
            dLLauncherPageType = DLLauncherPageType.PRIVACY_CHILDREN;
        } else if (pageType == 3) {
        	dLLauncherPageType = DLLauncherPageType.INFORMATION_COLLECTION;
        } else if (pageType == 4) {
            dLLauncherPageType = DLLauncherPageType.INFORMATION_SHARING;
        } else if (pageType == 5) {
            dLLauncherPageType = DLLauncherPageType.PRIVACY_SUMMARY;
        } else if (pageType == 6) {
            dLLauncherPageType = DLLauncherPageType.ICP;
        }
        DLLauncher.showPage(thisActivity, dLLauncherPageType);
    }
	
    // 获取背景图片路径
	public static String getBackgroundImagePath() {
		return DLCore.sharedInstance().getBackgroundImagePath(thisActivity);
	}

	//判断是否已授权通知权限
	public static boolean getIsNotificationAuthorized()
    {
		return DLLauncher.isPermissionAuthorized(thisActivity, DLAuthorizeType.NOTIFICATION);
    }	

	/**
	 * Starts the analytics SDK, then sets static properties with placeholder user values, then
	 * dynamic properties from dynamicProperties.
	 */
	public static void initShuShuSdk()
    {
        DLData.sharedInstance().dataInit(thisActivity);
        try
        {
            PropertiesModel model = new PropertiesModel();
            // Placeholders used until shushuLogin: card age 0, VIP level 1, and extra
            // {"xiangqi_user_id":0,"version":"0"}.
            model.setCardAge(0);
            // 登录前 vip 等级统一设为 1
            model.setVipLevel(1);
            // 象棋自有属性
            JSONObject object = new JSONObject();
            object.put("xiangqi_user_id", 0);
            object.put("version", "0");
            model.setExtra(object.toString());
            // 设置静态公共属性
            DLData.sharedInstance().setStaticSuperProperties(model,  ParameterConfig.getShuShuAppId());

			// Runs inside the try, so a JSON error while building the static properties skips the
			// dynamic ones as well.
			shushuUpdateDynamicSuperProperties();
        }
        catch (JSONException e)
        {
        	e.printStackTrace();
        }
		
    }

	public static void shushuLogin(final String userid, final int cardage,final int xiangqi_user_id,final String logic_version)
    {
        try {
            // The static properties are replaced with the real user values before login is called.
            PropertiesModel model = new PropertiesModel();
            model.setCardAge(cardage);
			model.setVipLevel(1);
			// 象棋自有属性
			JSONObject object = new JSONObject();
			object.put("xiangqi_user_id", xiangqi_user_id);
			object.put("version", logic_version);
			model.setExtra(object.toString());
            // 设置静态公共属性
            DLData.sharedInstance().setStaticSuperProperties(model,  ParameterConfig.getShuShuAppId());
			DLData.sharedInstance().login(userid, ParameterConfig.getShuShuAppId());
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

	// 前端点击事件信息
	public static void shushuFrontendEventClick(String evt_name, String evt_pos, 
		boolean first_install, String play_seq,	String extra)
	{
		// first_install is taken but not put into the event.
		EventModel eventModel = new EventModel(evt_name, evt_pos, play_seq);
		eventModel.setExtra(extra);
		DLData.sharedInstance().eventClick(eventModel, ParameterConfig.getShuShuAppId());
	}

	// 前端页面事件信息
	public static void shushuFrontendEventPage(String page_name, String last_page_name,
		boolean first_install, String play_seq, String extra)
	{
		// The constructor takes the last page name first, then the current page name, then
		// play_seq, with 0 as the final value.
		EventModel eventModel = new EventModel(last_page_name, page_name, play_seq, Long.valueOf(0));
		eventModel.setExtra(extra);
		DLData.sharedInstance().eventPage(eventModel, ParameterConfig.getShuShuAppId());
	}

	public static void shushuUpdateSuperProperties(String strDynamicProperties) {

        // Stored first so later calls to shushuUpdateDynamicSuperProperties, such as the one in
        // initShuShuSdk, resend the same values.
        dynamicProperties = strDynamicProperties;
        shushuUpdateDynamicSuperProperties();
	}

	/**
	 * Sends VIP and balance values as model fields and the three scores inside the extra JSON.
	 */
	public static void shushuUpdateDynamicSuperProperties()
	{
		try
        {
        	PropertiesModel model = new PropertiesModel();
			// 象棋自有属性
			JSONObject object = new JSONObject();

			// Defaults sent when dynamicProperties is empty.
			int vip_type = -1; 			//用户 vip
			String vip_name = "非会员"; 	//用户 vip 名称
			long dou_balance = 0;       //用户 当豆余额
			long coin_balance = 0;      //用户象棋币余额

			int score_net = 0;        //当前网络局模式的评分
			int score_grade = 0;      //当前入门教室模式的评分
			int score_darkchess = 0;      //当前暗棋模式的评分

			// Only the exact empty string selects the defaults.
			if ("".equals(dynamicProperties))
			{
				model.setVipType(vip_type);
				model.setVipName(vip_name);
				model.setDouBalance(dou_balance);
				model.setCoinBalance(coin_balance);

				object.put("score_net", score_net);
				object.put("score_grade", score_grade);
				object.put("score_darkchess", score_darkchess);
			}else
			{
                // All seven keys must be present with usable types; getInt, getLong and getString
                // throw JSONException on a missing key, which is caught, and then nothing is sent.
                // Example input:
                // {"vip_type":2,"vip_name":"x","dou_balance":10,"coin_balance":5,"score_net":1500,"score_grade":0,"score_darkchess":0}.
                JSONObject jsonexrpr = new JSONObject(dynamicProperties);

				vip_type = jsonexrpr.getInt("vip_type");
				model.setVipType(vip_type);
				vip_name = jsonexrpr.getString("vip_name");
				model.setVipName(vip_name);
				dou_balance = jsonexrpr.getLong("dou_balance");
				model.setDouBalance(dou_balance);
				coin_balance = jsonexrpr.getLong("coin_balance");
				model.setCoinBalance(coin_balance);

				score_net = jsonexrpr.getInt("score_net");
				object.put("score_net", score_net);
				score_grade = jsonexrpr.getInt("score_grade");
				object.put("score_grade", score_grade);
				score_darkchess = jsonexrpr.getInt("score_darkchess");
				object.put("score_darkchess", score_darkchess);
			}
			// The extra holds only the three scores, e.g.
			// {"score_net":1500,"score_grade":0,"score_darkchess":0}.
			model.setExtra(object.toString());
            DLData.sharedInstance().setDynamicSuperProperties(model,  ParameterConfig.getShuShuAppId());
        }catch (JSONException e)
        {
        	e.printStackTrace();
        }
	}

    // 有米rpc调用接口 ：开始

    // RPC相关调用：（set动态属性、初始化有米Sdk、注册有米用户信息）
    public static void smallGameDataSetDynamicSuperProperties(String app_ids, String strproperties)
    {
        // Sends the caller's JSON text as the whole extra, for the given app ids, with no other
        // model fields set.
        PropertiesModel model = new PropertiesModel();
        model.setExtra(strproperties);
        DLData.sharedInstance().setDynamicSuperProperties(model,  app_ids);
    }

	//初始化有米Sdk
	public static void smallGameDataInit(String app_ids, String data_urls, String distinctIds) {
		// The small-game calls below take app_ids explicitly instead of
		// ParameterConfig.getShuShuAppId().
		DLData.sharedInstance().smallGameDataInit(thisActivity, app_ids, data_urls, distinctIds);
    }

	//  注册有米用户信息
    public static void smallGameDataLogin(String mobileMd5, String app_ids) {
        // Registers the given user id for the given app ids.
        DLData.sharedInstance().login(mobileMd5, app_ids);
    }

    // 小游戏点击事件信息上报  
    public static void smallGameDataEventClick(String evt_name, String evt_pos, String play_seq, String strproperties,  String app_ids) {
        // Same as shushuFrontendEventClick, but for caller-chosen app ids.
        EventModel eventModel = new EventModel(evt_name, evt_pos, play_seq);
        eventModel.setExtra(strproperties);
        DLData.sharedInstance().eventClick(eventModel, app_ids);
    }

    // 有米rpc调用接口 ：结束

	public static void authLogin(String client_name,String host){
        // Login-state helpers pass straight through to the login SDK.
        DLLogin.sharedInstance().authLogin(client_name,host);
	}

	public static boolean isRealName(){
		return DLLogin.sharedInstance().isRealName();
	}
	public static boolean isAdult(){
		return DLLogin.sharedInstance().isAdult();
	}
}
