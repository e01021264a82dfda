/*
 * Hosts the game's rendering surface and bridges the native game to Android features: updates,
 * dialogs, payment, and two-player play over Bluetooth or Wi-Fi. onCreate stores this activity in
 * static fields before anything else runs, so the many static entry points can reach it through
 * getContext(). UI work requested from other threads is posted to the static mHandler, which
 * builds dialogs and lists on its own thread. For network play, a start method launches a
 * background service and registers a receiver that turns ACTION_DATA_TO_GAME broadcasts into
 * JniHelper calls run on the GL thread. The send methods go the other way, wrapping game actions
 * in ACTION_DATA_TO_SERVICE broadcasts.
 */
package com.mireto.chinachess;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.util.Log;
import android.util.Xml;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nortator.chinachess.R;
import com.mireto.lan.bluetooth.BluetoothClientService;
import com.mireto.lan.bluetooth.BluetoothServerService;
import com.mireto.lan.bluetooth.JniHelper;
import com.mireto.lan.bluetooth.TransmitBean;
import com.mireto.lan.wifi.ReceiveModelService;
import com.mireto.lan.wifi.SendModelService;
import com.mireto.lan.wifi.WifiClientService;
import com.mireto.lan.wifi.WifiServerService;
import com.mireto.util.DatabaseHelper;
import com.mireto.util.SysUtil;
import com.mireto.util.UIHandler;
import com.mireto.util.WebUI;
import com.umeng.fb.FeedbackAgent;
import com.umeng.message.PushAgent;
import com.umeng.update.UmengUpdateAgent;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mm.sms.purchasesdk.OnSMSPurchaseListener;
import mm.sms.purchasesdk.SMSPurchase;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.xmlpull.v1.XmlPullParser;

/**
 * Almost all state here is static, so a new instance started by LoginMain overwrites mContext,
 * STATIC_REF, the key listeners and payHandler in its own onCreate, and every later static call
 * then acts on that newest activity.
 */
public class ChinaChess extends Cocos2dxActivity {
	
	/**
	 * Audio service handle, fetched in onCreate and used only by onKeyDown to move the music
	 * stream volume.
	 */
	private AudioManager m_audio;
	public SysUtil m_utilSys;
	
	private WebUI m_webUI;
	/**
	 * Set to this activity in onCreate; mHandler casts it back to ChinaChess for the update and
	 * restart cases, so it must hold this class.
	 */
	public static Context mContext;
	
	/**
	 * Created in onCreate and used only by showFbDialog to open the feedback screen.
	 */
	public static FeedbackAgent agent;
	
	/**
	 * Loaded from assets in onCreate and applied to the text of every custom dialog, button and
	 * title built in this class.
	 */
	public static Typeface tf;
	
	/**
	 * This activity, stored as the listener so static code can queue Runnables with runOnGLThread;
	 * every JniHelper call in this class goes through that queue rather than running on the
	 * caller's thread.
	 */
	public static Cocos2dxHelper.Cocos2dxHelperListener sCocos2dxHelperListener;
	
	/**
	 * State of the single open edit dialog. Ettag and Etid are read back when Yes is pressed, so
	 * opening a second dialog before the first closes replaces them for both.
	 */
	static String EtContent;
	static EditText EtInfo;
	static String Etid;
	static String Ettag;
	
	private static final int HANDLER_PAY = 16;
	
	private ProgressDialog mProgressDialog;
    /**
     * Last orderresult value read by readResult; static and not cleared between calls, so a value
     * once read keeps readResult returning true.
     */
    private static String orderResult = null;
    /**
     * SharedPreferences key under which savePaycode stores the pay code; readPaycode reads the
     * same key, written there as a literal string.
     */
    private static final String PAYCODE = "Paycode";
    /**
     * Fallback returned by readPaycode when no pay code has been saved yet.
     */
    private static final String LEASE_PAYCODE = "YOUR_PAYCODE";

	public static final String TAG = "log";
	/**
	 * What codes understood by mHandler; SHOW_DIALOG, UPDATA_CLIENT, GET_UNDATAINFO_ERROR,
	 * DOWN_ERROR, SHOW_BLUETOOTH_LIST, SHOW_WIFI_LIST and SHOW_INPUT_METHOD must stay distinct,
	 * because the switch selects its case by these values alone.
	 */
	public static final int UPDATA_CLIENT = 2;
    public static final int SHOW_DIALOG= 1;
    public static final int GET_UNDATAINFO_ERROR = 3;
	public static final int DOWN_ERROR = 4;
	public static final int SHOW_BLUETOOTH_LIST = 5;
	public static final int SHOW_WIFI_LIST = 6;
	public static final int SHOW_INPUT_METHOD = 9;
	/**
	 * Shared update description. It is created in onCreate and filled in place by getUpdataInfo,
	 * so getUpdataInfo must not run before onCreate.
	 */
	public static UpdataInfo info;
	/**
	 * Rows of the Bluetooth device list. It is replaced each time the list dialog opens and
	 * appended to by the client receiver in step with deviceList.
	 */
	static ArrayAdapter<String> adapter = null;
	/**
	 * Same object as mContext; getContext() returns this one, and the static network and payment
	 * methods use it for broadcasts, services and receivers.
	 */
	public static Context STATIC_REF = null;
	//蓝牙分享
		public static final int REQUEST_DISCOVERABLE_BT = 1;
		/**
		 * Request codes passed to startActivityForResult; onActivityResult tells the discoverable
		 * request and the enable request apart by these values.
		 */
		private static final int REQUEST_ENABLE_BT = 2;
		/**
		 * Receivers for the two Bluetooth roles. The server one is built once and reused, while
		 * btClientBr builds a new client receiver on every call.
		 */
		public static BroadcastReceiver btServerBroadcastReceiver = null,
				btClientBroadcastReceiver = null;
		public static ListView bluetoothClientList=null;
		static Dialog bluetoothDialog=null;
		static TextView bluetoothTitleTv=null;
		static Button bluetoothSearchBtn=null,bluetoothCancleBtn=null;
		/**
		 * Parallel to deviceListName and to the adapter rows: index i in each list is the same
		 * device, so a clicked row position can be sent as DEVICE_NO and resolved with
		 * deviceList.get(position).
		 */
		static List<BluetoothDevice> deviceList = new ArrayList<BluetoothDevice>();
		static List<String> deviceListName = new ArrayList<String>();
		
		//wifi分享
		public static ListView wifiClientList=null;
		static TextView wifiTitleTv=null;
		static Button wifiCancleBtn=null;
		/**
		 * Parallel to hostNameList and to wifiAdapter rows, so a clicked row position sent as
		 * WIFI_DEVICE_NO identifies the host IP at that index.
		 */
		static List<String> hostIpList = new ArrayList<String>();
		static List<String> hostNameList = new ArrayList<String>();
		static ArrayAdapter<String> wifiAdapter = null;
		/**
		 * Listening socket for receiveBroadcast, bound to port 10000; sendBroadcast uses its own
		 * local socket instead.
		 */
		private static DatagramSocket ds = null;
		public static BroadcastReceiver wifiServerBroadcastReceiver = null,
				wifiClientBroadcastReceiver = null;
		static Dialog wifiDialog=null;
		private static boolean isWifi=false;
		/**
		 * Back-key handlers for the Bluetooth and Wi-Fi list dialogs. Both are created in
		 * onCreate, so those dialogs must not be shown before onCreate has run.
		 */
		public static DialogInterface.OnKeyListener keylistener = null,wifiKeylistener=null;
		
		static{
			// Runs when the class is first loaded, so the native method setEditInfo can be
			// resolved before any code calls it.
			System.loadLibrary("qkchess");
		}
		
	/**
	 * Handler created with no explicit looper, so it binds to the looper of whichever thread first
	 * initialises this class. The dialogs it builds rely on that being the UI thread, and
	 * background threads post here instead of touching views themselves.
	 */
	@SuppressLint("HandlerLeak")
	private static Handler mHandler  = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_DIALOG:
				// Builds the one-field edit dialog from the DialogMessage that showEditDialog
				// attached as msg.obj.
				final Dialog dialog = new Dialog(mContext,R.style.diy_dialog);
				dialog.setContentView(R.layout.dialog);
				DialogMessage dm = (DialogMessage) msg.obj;	
				final EditText edit = (EditText)dialog.findViewById(R.id.edittext);
				// Stored in the statics so the Yes handler can report which field was edited.
				EtInfo = edit;
				Ettag = dm.tag;
				EtContent = dm.content;
				Etid = dm.id;
				TextView tvcontent = (TextView)dialog.findViewById(R.id.dialog_content);
				tvcontent.setTypeface(ChinaChess.tf);
				tvcontent.setText(dm.title);
				tvcontent.setTextColor(Color.BLACK);
				TextView title = (TextView)dialog.findViewById(R.id.dialog_title);
				title.setVisibility(View.GONE);
				edit.setText(dm.content);
				edit.setTypeface(ChinaChess.tf);
				TextView cancle = (TextView)dialog.findViewById(R.id.Exit);
				cancle.setTypeface(ChinaChess.tf);
				// The Exit button is hidden, so only Yes sends a value back; the listener above
				// stays attached but cannot be clicked while the button is gone.
				cancle.setVisibility(View.GONE);
				cancle.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				TextView ensure = (TextView)dialog.findViewById(R.id.Yes);
				ensure.setTypeface(ChinaChess.tf);
				ensure.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Editable text = edit.getText();
						String content = text.toString();
						// Hands the edited text to native code, passing the tag, the new text and
						// the id in that order; pressing Yes without changes still sends the
						// original content.
						setEditInfo(Ettag,content,Etid);
						dialog.dismiss();		
					}
					
				});
				dialog.show();
				break;
			// Posted by CheckVersionTask when the server version differs from the installed one.
			case UPDATA_CLIENT:
				((ChinaChess) mContext).showUpdataDialog();
				break;
			// Both a failed version check and a failed download fall back to LoginMain, which
			// restarts the activity without updating.
			case GET_UNDATAINFO_ERROR:
				((ChinaChess) mContext).LoginMain();
				break;
			case  DOWN_ERROR:
				((ChinaChess) mContext).LoginMain();
				break;
				case SHOW_BLUETOOTH_LIST:
					// A new dialog is built on every request; the old one is only replaced in the
					// static field, and the search and cancel listeners act on whatever the field
					// holds.
					bluetoothDialog = new Dialog(mContext, R.style.MyDialog);
					bluetoothDialog.setContentView(R.layout.bluetooth_list_main);
					bluetoothDialog.setOnKeyListener(keylistener);
					
					bluetoothSearchBtn = (Button) bluetoothDialog.findViewById(R.id.bluetooth_search_btn);
					
					bluetoothCancleBtn = (Button) bluetoothDialog.findViewById(R.id.bluetooth_cancle_btn);
					bluetoothTitleTv = (TextView) bluetoothDialog.findViewById(R.id.bluetooth_title_txt);
					// Clears the old rows and both parallel lists together, so stale devices
					// cannot shift the position-to-device mapping used by the item click handler.
					if (adapter != null) {
						adapter.clear();
					}
					deviceList.clear();
					deviceListName.clear();
					bluetoothClientList = (ListView) bluetoothDialog
							.findViewById(R.id.shareList);
					adapter = new ArrayAdapter<String>(mContext,
							android.R.layout.simple_list_item_1);
					bluetoothClientList.setAdapter(adapter);	
					bluetoothDialog.show();
					bluetoothSearchBtn.setOnClickListener(new SearchBtnListener());
					bluetoothCancleBtn.setOnClickListener(new CancleBtnListener());
					bluetoothSearchBtn.setTypeface(ChinaChess.tf);
					bluetoothCancleBtn.setTypeface(ChinaChess.tf);
					bluetoothTitleTv.setTypeface(ChinaChess.tf);
					bluetoothClientList.setOnItemClickListener(new OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							// Starts pairing with the chosen device, then broadcasts its index so
							// the client service can connect to the same entry.
							deviceList.get(position).createBond();
							Intent connectIntent = new Intent("ACTION_CONNECT_DEVICE");
							connectIntent.putExtra("DEVICE_NO", position);
							mContext.sendBroadcast(connectIntent);
						}
					});
					break;
				// The Wi-Fi list is rebuilt the same way; clearing hostIpList and hostNameList
				// keeps them aligned with the new empty wifiAdapter.
				case SHOW_WIFI_LIST:
					wifiDialog = new Dialog(mContext, R.style.MyDialog);
					wifiDialog.setContentView(R.layout.wifi_list_main);
					wifiDialog.setOnKeyListener(wifiKeylistener);
					hostIpList.clear();
					hostNameList.clear();
					wifiAdapter = new ArrayAdapter<String>(mContext,
							android.R.layout.simple_list_item_1);
					wifiClientList = (ListView) wifiDialog
							.findViewById(R.id.wifi_shareList);
					wifiClientList.setAdapter(wifiAdapter);
					wifiDialog.show();
					wifiClientList.setOnItemClickListener(new OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							Intent connectIntent = new Intent("ACTION_WIFI_CONNECT_DEVICE");
							connectIntent.putExtra("WIFI_DEVICE_NO", position);
							mContext.sendBroadcast(connectIntent);
						}
					});
					wifiTitleTv = (TextView) wifiDialog.findViewById(R.id.wifi_title_txt);
					wifiCancleBtn = (Button) wifiDialog.findViewById(R.id.wifi_cancle_btn);
					wifiCancleBtn.setOnClickListener(new WifiCancleBtnListener());
					wifiCancleBtn.setTypeface(ChinaChess.tf);
					wifiTitleTv.setTypeface(ChinaChess.tf);
					break;
				case SHOW_INPUT_METHOD:
					// Forces the soft keyboard open through the system input method service;
					// getContext() supplies the context.
					InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Service.INPUT_METHOD_SERVICE);  
					imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,0);
					break;
				default:
					break;
			}
		}
		
	};
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {

		case REQUEST_DISCOVERABLE_BT: {
			// For the discoverable request, a non-zero result is the granted duration (120 with
			// bluetoothDiscovered's request). Declining sends the game back to its create screen;
			// accepting starts the server and shows a waiting screen.
			if (resultCode == 0) {
			
				sCocos2dxHelperListener.runOnGLThread(new Runnable() {
					
					@Override
					public void run() {
					
						JniHelper.showCreateLayer();
					}
				});
				
			} else {
			
				startBluetoothServerService();
				sCocos2dxHelperListener.runOnGLThread(new Runnable() {
					@Override
					public void run() {
						JniHelper.showWaitingLayer();
					}
				});
				
				
			}
		}
			break;
		case REQUEST_ENABLE_BT: {
			// Once Bluetooth is on, the native overlay is hidden and the device list dialog is
			// posted; a refusal is only logged.
			if (resultCode == 0) {
				Log.i("-----enable------", "RESULT_CANCLED");
			} else {
				Log.i("------enable--------", "RESULT_OK");
				sCocos2dxHelperListener.runOnGLThread(new Runnable() {
					
					@Override
					public void run() {
					
						JniHelper.HiddenSoC();
					}
				});
				showBluetoothList();
			}
		}
			break;
		default:
			break;
		}
	}
	
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features have to be requested before any content view is set, so this comes ahead
		// of super.onCreate; the fullscreen flags can follow.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
	            WindowManager.LayoutParams.FLAG_FULLSCREEN);  
		m_webUI = new WebUI(this);
		// The static references are set before the helpers below run, because those helpers and
		// later static calls reach the activity through mContext and getContext().
		sCocos2dxHelperListener = this;
		info = new UpdataInfo();
		mContext = this;
		STATIC_REF = this;

		m_utilSys = new SysUtil(this);
		// Gives SysUtil a UIHandler bound to this activity before its own onCreate is called.
		m_utilSys.SetHandler(new UIHandler(this));

		m_utilSys.onCreate();
		
		m_audio = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
		// Keeps the screen from sleeping for as long as this window is shown.
		getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// 开启调试模式
				com.umeng.common.Log.LOG = true;
				
				// Lets the update check run on mobile data as well as Wi-Fi, then starts it.
				UmengUpdateAgent.setUpdateOnlyWifi(false);
				UmengUpdateAgent.update(this);
				
				// umeng消息推送
				PushAgent mPushAgent = PushAgent.getInstance(mContext);
				mPushAgent.onAppStart();
				mPushAgent.enable();
				// 结束umeng消息推送
				// 更多 - 帮助与反馈
				agent = new FeedbackAgent(mContext);

		//添加字体
		tf = Typeface.createFromAsset(getAssets(), "fonts/Marker Felt.ttf");
		// Consumes only the first back-key event, where the repeat count is 0. It closes the
		// Bluetooth list and queues ShowSoC so the game shows its overlay again; any other key
		// returns false and keeps the dialog's default handling.
		keylistener = new DialogInterface.OnKeyListener() {			
			@Override
			public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
				boolean flag = false;
				if(keyCode == KeyEvent.KEYCODE_BACK&& event.getRepeatCount() == 0)
				{
					bluetoothDialog.dismiss();
					sCocos2dxHelperListener.runOnGLThread(new Runnable() {
						
						@Override
						public void run() {
							JniHelper.ShowSoC();
						}
					});
					flag = true;
				}
				return flag;
			}
		};
		// Does the same for the Wi-Fi list dialog.
		wifiKeylistener = new DialogInterface.OnKeyListener() {			
			@Override
			public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
				boolean flag = false;
				if(keyCode == KeyEvent.KEYCODE_BACK&& event.getRepeatCount() == 0)
				{
					wifiDialog.dismiss();
					sCocos2dxHelperListener.runOnGLThread(new Runnable() {
						
						@Override
						public void run() {
							JniHelper.ShowSoC();
						}
					});
					flag = true;
				}
				return flag;
			}
		};
		// Built eagerly here; showProgressDialog also creates one if this field is ever null.
		mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setMessage("请稍候...");
		IAPHandler iapHandler = new IAPHandler(this);
		// The pay code must be loaded before any order, because order(Context, listener) reads
		// mPaycode.
		mPaycode = readPaycode();  
		mListener = new IAPListener(this, iapHandler);
		// 创建计费对象实例 
		purchase = SMSPurchase.getInstance();
		
	//设置应用的商户名称标识 
	try {
		purchase.setAppInfo(APPID, APPKEY);
	} catch (Exception e1) {
		e1.printStackTrace();
	}
	try {
		purchase.smsInit(mContext, mListener);
	} catch (Exception e) {
		e.printStackTrace();
	}
	// payHandler is created here, which binds it to the thread running onCreate. The static
	// order() therefore fails until onCreate has run at least once.
	payHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case HANDLER_PAY:
				order(getContext(), mListener);
				break;
			default:
				break;
			}
		}
	};
	try{
	// Opens the database readable and closes it at once, so the helper's open path runs at
	// startup; any failure is only logged.
	DatabaseHelper dbHelper = new DatabaseHelper(this,"duolechess",2);
	SQLiteDatabase db = dbHelper.getReadableDatabase();

	db.close();
		}
		catch(Exception e)
	{
			e.printStackTrace();
	}
		}
	
	/**
	 * Opens the feedback screen through the agent created in onCreate; it fails if called before
	 * then.
	 */
	private static void showFbDialog(){
		agent.startFeedbackActivity();
	}
	
	/**
	 * Returns the activity stored by the most recent onCreate, or null before the first one.
	 */
	public static Context getContext() {
		return STATIC_REF;
	}
	@Override
	protected void onDestroy() {
	
		// Broadcasts ACTION_STOP_SERVICE before the activity is torn down, so whichever running
		// service listens for it can shut itself down.
		Intent startService = new Intent("ACTION_STOP_SERVICE");
		this.sendBroadcast(startService);
		super.onDestroy();
		m_utilSys.onDestroy();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Volume keys change the music stream and show the system volume UI; returning true
		// consumes them. Every other key goes to the superclass, whose result is returned.
		boolean ret = true;
		switch(keyCode)
		{
			case KeyEvent.KEYCODE_VOLUME_UP:
			{
				m_audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, 
						AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
			}
			break;
			
			case KeyEvent.KEYCODE_VOLUME_DOWN:
			{
				m_audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, 
						AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
			}
			break;
			default:
				ret = super.onKeyDown(keyCode, event);
		}
		
		return ret;
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	/**
	 * Implemented in the qkchess native library loaded above.
	 */
	public static native void setEditInfo(String id ,String title, String content);
         
        /**
         * Shows the description from the shared info. Confirming starts the download; cancelling
         * restarts the activity through LoginMain.
         */
        protected void showUpdataDialog(){
            AlertDialog.Builder builer = new AlertDialog.Builder(this);
            builer.setTitle("版本升级");
            builer.setMessage(info.getDescription());
            builer.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Log.i(TAG,"下载apk,更新");
                    downLoadApk();
                }
            });
                
                builer.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    	LoginMain();
                    }
                });
                    
                AlertDialog dialog = builer.create();
                dialog.show();
        }
        
        /**
         * Downloads on a new thread while the horizontal progress dialog tracks the bytes
         * received. The file is installed only after hasSameSignature accepts it. Any exception,
         * including the signature mismatch thrown on purpose, posts DOWN_ERROR, which leads to
         * LoginMain, and the progress dialog is then left open.
         */
        protected void downLoadApk(){
            final ProgressDialog pd;    //进度条对话框
           pd = new  ProgressDialog(this);
           pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
           pd.setMessage("正在下载更新");
           pd.show();
           new Thread() {
               @Override
               public void run() {
                   try {
                       File file = getFileFromServer(info.getUrl(), pd);
                       sleep(3000);
                       // A null file, from unmounted storage, also fails this check, so it takes
                       // the same error path as a bad signature.
                       if (!hasSameSignature(file)) {
                           if (file != null) {
                               file.delete();
                           }
                           throw new IOException("update package signature does not match");
                       }
                       installApk(file);
                       pd.dismiss(); //结束掉进度条对话框
                   } catch (Exception e) {
                	   Message msg = new Message();
                       msg.what = DOWN_ERROR;
                       mHandler.sendMessage(msg);
                       e.printStackTrace();
                   }
               }}.start();
       }
   /**
    * Accepts the archive only if it parses, carries at least one signature, declares this app's
    * package name, and has a signature array equal element by element to the installed package's.
    * Any failure, including a missing file, returns false.
    */
   private boolean hasSameSignature(File file) {
           if (file == null) {
               return false;
           }
           try {
               PackageManager pm = getPackageManager();
               PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
               if (archive == null || archive.signatures == null || archive.signatures.length == 0
                       || !getPackageName().equals(archive.packageName)) {
                   return false;
               }
               PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
               // Arrays.equals compares length and order too, so an archive with an extra or
               // reordered signature is rejected.
               return Arrays.equals(installed.signatures, archive.signatures);
           } catch (PackageManager.NameNotFoundException e) {
               return false;
           }
   }
   //安装apk
   protected void installApk(File file) {
           // Hands the downloaded archive to the system package installer through a view intent
           // with the package-archive MIME type.
           Intent intent = new Intent();
       //执行动作
           intent.setAction(Intent.ACTION_VIEW);
       //执行的数据类型
           intent.setDataAndType(Uri.fromFile(file),
                           "application/vnd.android.package-archive");
           startActivity(intent);
   } 
        
        /**
         * Starts a fresh instance of this activity and finishes the current one; the new onCreate
         * then resets all static references.
         */
        private void LoginMain() {

     		Intent intent = new Intent(this,ChinaChess.class);
     		startActivity(intent);
     		finish();
     	}
        
        //从服务器获取数据，并存入SD卡
    
        public static File getFileFromServer(String path, ProgressDialog pd) throws Exception{
                //如果相等的话表示当前的sdcard挂载在手机上并且是可用的
                if(Environment.getExternalStorageState().equals(
                                Environment.MEDIA_MOUNTED)){
                        // Runs only when external storage is mounted; otherwise the method returns
                        // null without opening a connection.
                        URL url = new URL(path);
                        HttpURLConnection conn =  (HttpURLConnection) url.openConnection();
                        // Five-second connect timeout. getContentLength returns -1 when the server
                        // sends no length, which then becomes the progress maximum.
                        conn.setConnectTimeout(5000);
                        //获取到文件的大小 
                        pd.setMax(conn.getContentLength());
                        InputStream is = conn.getInputStream();
                        // Each download writes to the same fixed name in the storage root,
                        // replacing any earlier file.
                        File file = new File(Environment.getExternalStorageDirectory(), "ChinaChessUpdate.apk");
                        FileOutputStream fos = new FileOutputStream(file);
                        BufferedInputStream bis = new BufferedInputStream(is);
                        byte[] buffer = new byte[1024];
                        int len ;
                        int total=0;
                        // Copies in chunks of up to 1024 bytes and adds each chunk to the running
                        // total shown as progress. For example, chunks of 1024, 1024 and 500 bytes
                        // report 1024, 2048 and 2548.
                        while((len =bis.read(buffer))!=-1){
                            fos.write(buffer, 0, len);
                            total+= len;
                            //获取当前下载量
                            pd.setProgress(total);
                        }
                        fos.close();
                        bis.close();
                        is.close();
                        return file;
                }
                else{
                        return null;
                }
        }	
       
        
        /**
         * Walks the XML events and copies the text of version, url and description start tags into
         * the shared info. Other tags are skipped. A tag that appears twice keeps its last value,
         * and a missing tag leaves the earlier value untouched.
         */
        public static UpdataInfo getUpdataInfo(InputStream is) throws Exception{
    		XmlPullParser  parser = Xml.newPullParser(); //由android.util.Xml创建一个XmlPullParser实例
    		parser.setInput(is, "utf-8");               //设置输入流 并指明编码方式

    		int type = parser.getEventType();
    		while (type != XmlPullParser.END_DOCUMENT ) {
    				switch (type) {
    		        case XmlPullParser.START_TAG:
    		        	if("version".equals(parser.getName())){
    		            	info.setVersion(parser.nextText());	//获取版本号
    		            }else if ("url".equals(parser.getName())){
    		            	info.setUrl(parser.nextText()); //获取要升级的APK文件
    		            }else if ("description".equals(parser.getName())){
    		            	info.setDescription(parser.nextText()); //获取该文件的信息
    		            }
    		            break;
    		        }
    		        // nextText has already moved to the element's end tag, so next() continues
    		        // from there without reading the same text twice.
    		        type = parser.next();
    			}
    		return info;
    	}
    
    /**
     * Packs the four strings into a DialogMessage and posts SHOW_DIALOG, so the dialog is built on
     * mHandler's thread whatever thread calls this.
     */
    private static void showEditDialog(String tag ,String title,String id ,String content){
    	Message msg = new Message();
    	msg.what = SHOW_DIALOG;
    	DialogMessage dm = new DialogMessage();
    	dm.tag = tag;
    	dm.title = title;
    	dm.id = id;
    	dm.content = content;
    	msg.obj = dm;
    	mHandler.sendMessage(msg);
    }
        
	/**
	 * Fetches the update XML named by the serverurl string resource on a new thread. Equal version
	 * names lead straight to LoginMain; different names post UPDATA_CLIENT. Any network or parse
	 * failure posts GET_UNDATAINFO_ERROR.
	 */
	public void CheckVersionTask(){
    	final Runnable r = new Runnable() {
    		
    		public void run() {
    			try {
    				//从资源文件获取服务器 地址
    	    		String path = ChinaChess.this.getResources().getString(R.string.serverurl);
    				//包装成url的对象
    				URL url = new URL(path);
    				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
    	            conn.setConnectTimeout(5000);
    	            InputStream is =conn.getInputStream();
    				UpdataInfo info = getUpdataInfo(is);
    				// Compares exact version-name strings, so "1.10" and "1.1" count as different
    				// and prompt an update. A version tag missing from the XML leaves the value
    				// null, which throws and takes the error path.
    				if(info.getVersion().equals(getVersionName()))
    				{
    					Log.i(TAG,"版本号相同无需升级");
    					LoginMain();
    				}else{
    					Log.i(TAG,"版本号不同 ,提示用户升级 ");
                        Message msg = new Message();
                        msg.what = UPDATA_CLIENT;
                        mHandler.sendMessage(msg);
    				}
    	} catch (Exception e) {
    		Message msg = new Message();
            msg.what = GET_UNDATAINFO_ERROR;
            mHandler.sendMessage(msg);
    		e.printStackTrace();
    	}
    		}
    	};
    	new Thread(r).start();
    }
	/**
	 * 返回当前程序版本名
	 */
	private String getVersionName()throws Exception
	{
		//获取packagemanager的实例
		PackageManager packageManager = getPackageManager();
		//getPackageName()是你当前类的包名，0代表是获取版本信息
		PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(),0);
		return packInfo.versionName;
	}
	/**
	 * Reads the UMENG_CHANNEL meta-data entry from the manifest. An exception, including one from
	 * an application with no meta-data bundle, is logged and null is returned.
	 */
	public static String getChannel(){
		 String channel = null;
		try {
			ApplicationInfo info = ChinaChess.getContext().getPackageManager().getApplicationInfo(getContext().getPackageName(), PackageManager.GET_META_DATA);
			channel = info.metaData.getString("UMENG_CHANNEL");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return channel;
	}
	
	/**
	 * Returns the installed version name, or null if the lookup throws.
	 */
	public static String getVersion(){
		String version = null;
		try {
			PackageManager manager = ChinaChess.getContext().getPackageManager();
			PackageInfo info = manager.getPackageInfo(getContext().getPackageName(), 0);
			version = info.versionName;
			Log.i(version,"version");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return version;
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	
	// bluetooth
	public static void btServerBr() {

		// Created lazily and kept, so every later start registers the same receiver object again.
		if (btServerBroadcastReceiver == null) {
			btServerBroadcastReceiver = new BroadcastReceiver() {

				@Override
				public void onReceive(final Context context, final Intent intent) {
					
					String action = intent.getAction();
					// Only ACTION_DATA_TO_GAME is acted on. The other actions in the registration
					// filter reach this receiver and are ignored.
					if (action.equals("ACTION_DATA_TO_GAME")) {

						Log.i("------th_start------",
								Thread.currentThread().getId() + "");
						// The bean is final so the Runnables below can capture it. Each message
						// type is forwarded to the matching JniHelper call on the GL thread, and
						// unknown types are dropped.
						final TransmitBean data = (TransmitBean) intent
								.getSerializableExtra("DATA");
						String msgType = data.getMsgType();
						if (msgType.equals("MSG_TYPE_MOVE")) {
							final int move = data.getMove();
							Log.i("", move+"source");
										sCocos2dxHelperListener
												.runOnGLThread(new Runnable() {
													
													@Override
													public void run() {
										
														JniHelper.receiveMove(move);
													}
												});
						} else if (msgType.equals("MSG_TYPE_CANCLE")) {
							sCocos2dxHelperListener.runOnGLThread(new Runnable() {
								
								@Override
								public void run() {
									JniHelper.ShowSoC();
									JniHelper.receiveCancel();
								}
							});
							
						} else if (msgType.equals("MSG_TYPE_CLIENT_NAME")) {
							
							sCocos2dxHelperListener.runOnGLThread(new Runnable() {
								
								@Override
								public void run() {
								
									JniHelper.receiveName(data.getOppoName());
								}
							});
							
						} else if (msgType.equals("MSG_TYPE_GIVEUP")) {
							
							sCocos2dxHelperListener.runOnGLThread(new Runnable() {
								
								@Override
								public void run() {
									JniHelper.receiveGiveup(data.getGiveUp());
								}
							});
							
						} else if (msgType.equals("MSG_TYPE_STATUS")) {
							Log.i("-----", data.getPlayerStatus()+"");
							sCocos2dxHelperListener.runOnGLThread(new Runnable() {
								
								@Override
								public void run() {
							
									JniHelper.receiveStatus(data.getPlayerStatus());
								}
							});
							
							
						} else if (msgType.equals("MSG_TYPE_RESULT")) {
					
							sCocos2dxHelperListener.runOnGLThread(new Runnable() {
								
								@Override
								public void run() {
									JniHelper.receiveResult(data.getResult());
								}
							});
						}else if (msgType.equals("MSG_TYPE_DRAW")) {
							// The UIHandler flag is set right away on the receiving thread, before
							// the queued native call runs; the regret case below does the same.
							UIHandler.ishandle = true;
							sCocos2dxHelperListener.runOnGLThread(new Runnable() {
								
								@Override
								public void run() {
								
									JniHelper.receiveDraw();
								}
							});
							
						}else if (msgType.equals("MSG_TYPE_ISDRAW")) {
							sCocos2dxHelperListener.runOnGLThread(new Runnable() {
								
								@Override
								public void run() {
								
									JniHelper.receiveIsDraw(data.getDraw());
								}
							});
							
						}else if (msgType.equals("MSG_TYPE_REGRET")) {
							UIHandler.ishandle = true;
							sCocos2dxHelperListener.runOnGLThread(new Runnable() {
								
								@Override
								public void run() {
									
									JniHelper.receiveRegret();
								}
							});
							
						}else if (msgType.equals("MSG_TYPE_ISREGRET")) {
							sCocos2dxHelperListener.runOnGLThread(new Runnable() {
								
								@Override
								public void run() {
									JniHelper.receiveIsRegret(data.getRegret());
								}
							});
							
						}else if (msgType.equals("MSG_TYPE_BACK")) {
							sCocos2dxHelperListener.runOnGLThread(new Runnable() {
								
								@Override
								public void run() {
									JniHelper.receivePreBack();
								}
							});
							
						}

					}

				}
			};
		}

	}

	/**
	 * Starts the server service and then registers the shared receiver for the game actions. The
	 * null return carries no information.
	 */
	public static Object startBluetoothServerService() {
		Intent startService = new Intent(getContext(),
				BluetoothServerService.class);
		getContext().startService(startService);

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("ACTION_DATA_TO_GAME");
		intentFilter.addAction("ACTION_CONNECT_SUCCESS");
		intentFilter.addAction("ACTION_COMITY_TO_CLIENT");
		intentFilter.addAction("ACTION_COMITY_TO_GAME");
		intentFilter.addAction("ACTION_STATUS_TO_GAME");
		intentFilter.addAction("ACTION_RESULT_TO_GAME");
		intentFilter.addAction("ACTION_CLIENT_NAME_TO_GAME");
		intentFilter.addAction("ACTION_GIVEUP_TO_GAME");
		intentFilter.addAction("ACTION_DRAW_TO_GAME");
		intentFilter.addAction("ACTION_ISDRAW_FROM_CLIENT");
		intentFilter.addAction("ACTION_REGRET_TO_GAME");
		intentFilter.addAction("ACTION_ISREGRET_TO_GAME");
		intentFilter.addAction("ACTION_BACK_TO_GAME");
		intentFilter.addAction("ACTION_BACK_TO_GAME");

		// Makes sure the receiver exists before it is registered.
		btServerBr();
		getContext().registerReceiver(btServerBroadcastReceiver, intentFilter);
		return null;
	}

	/**
	 * Unregisters but keeps the receiver, so the next startBluetoothServerService registers the
	 * same object again.
	 */
	public static void stopBluetoothServer() {

		if (btServerBroadcastReceiver != null) {
			getContext().unregisterReceiver(btServerBroadcastReceiver);
			
		}
		Intent finishService = new Intent(getContext(),
				BluetoothServerService.class);
		getContext().stopService(finishService);
		

	}
	public static void bluetoothDiscovered() {

		Intent discoveredIntent = new Intent(
				BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
		// Asks the system to make this device discoverable for 120 seconds; the user's answer
		// arrives in onActivityResult under REQUEST_DISCOVERABLE_BT.
		discoveredIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION,
				120);
		((Activity) getContext()).startActivityForResult(discoveredIntent,
				REQUEST_DISCOVERABLE_BT);
	}
	
	public static void btClientBr() {
		// Unlike the server side, builds a new receiver each time and replaces the field, so
		// callers must unregister the previous one first.
		btClientBroadcastReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, final Intent intent) {
				String action = intent.getAction();
				// The service found nothing yet, so the list dialog is posted and shown empty.
				if (action.equals("ACTION_NOT_FOUND_DEVICE")) {
					Message msg = new Message();
					msg.what = SHOW_BLUETOOTH_LIST;
					mHandler.sendMessage(msg);
				} else if (action.equals("ACTION_FOUND_DEVICE")) {

					BluetoothDevice device = (BluetoothDevice) intent
							.getParcelableExtra("DEVICE");
					// Adds a device only if both the device and its name are new. A second device
					// with an already-listed name is skipped, which keeps the three lists the same
					// length.
					if ((!deviceList.contains(device))
							&& (!deviceListName.contains(device.getName()))) {
						deviceList.add(device);
						deviceListName.add(device.getName());
						adapter.add(device.getName());	
					}

				} else if (action.equals("ACTION_DATA_TO_GAME")) {

					Log.i("------th_start------",
							Thread.currentThread().getId() + "");
					final TransmitBean data = (TransmitBean) intent
							.getSerializableExtra("DATA");
					String msgType = data.getMsgType();
					if (msgType.equals("MSG_TYPE_MOVE")) {
						
						final int move = data.getMove();
						Log.i("", move+":source");
					
									sCocos2dxHelperListener
											.runOnGLThread(new Runnable() {
													
												@Override
												public void run() {
											
													JniHelper.receiveMove(move);
												}
											});
					} else if (msgType.equals("MSG_TYPE_CANCLE")) {
					    sCocos2dxHelperListener
					    .runOnGLThread(new Runnable() {		
					    @Override
					    public void run() {
						JniHelper.ShowSoC();
						JniHelper.receiveCancel();
				        }
					    });
						
					} else if (msgType.equals("MSG_TYPE_CLIENT_NAME")) {
						
					
						sCocos2dxHelperListener.runOnGLThread(new Runnable() {
							
							@Override
							public void run() {
							
								JniHelper.receiveName(data.getOppoName());
							}
						});
						
					} else if (msgType.equals("MSG_TYPE_GIVEUP")) {
						
						sCocos2dxHelperListener.runOnGLThread(new Runnable() {
							
							@Override
							public void run() {
							
								JniHelper.receiveGiveup(data.getGiveUp());
							}
						});
						
					} else if (msgType.equals("MSG_TYPE_STATUS")) {
						
						sCocos2dxHelperListener.runOnGLThread(new Runnable() {
							
							@Override
							public void run() {
							
								JniHelper.receiveStatus(data.getPlayerStatus());
							}
						});
						
					} else if (msgType.equals("MSG_TYPE_RESULT")) {

						sCocos2dxHelperListener.runOnGLThread(new Runnable() {
							
							@Override
							public void run() {
							
								JniHelper.receiveResult(data.getResult());
							}
						});
						
					}else if (msgType.equals("MSG_TYPE_DRAW")) {
						UIHandler.ishandle = true;
						
						sCocos2dxHelperListener.runOnGLThread(new Runnable() {
							
							@Override
							public void run() {
							
								JniHelper.receiveDraw();
							}
						});
						
					}else if (msgType.equals("MSG_TYPE_ISDRAW")) {
			
						sCocos2dxHelperListener.runOnGLThread(new Runnable() {
							
							@Override
							public void run() {
							
								JniHelper.receiveIsDraw(data.getDraw());
							}
						});
						
					}else if (msgType.equals("MSG_TYPE_REGRET")) {
						UIHandler.ishandle = true;
						
						sCocos2dxHelperListener.runOnGLThread(new Runnable() {
							
							@Override
							public void run() {
							
								JniHelper.receiveRegret();
							}
						});
						
					}else if (msgType.equals("MSG_TYPE_ISREGRET")) {
						
						sCocos2dxHelperListener.runOnGLThread(new Runnable() {
							
							@Override
							public void run() {
							
								JniHelper.receiveIsRegret(data.getRegret());
							}
						});
						
					}else if (msgType.equals("MSG_TYPE_BACK")) {
						
						
						sCocos2dxHelperListener.runOnGLThread(new Runnable() {
							
							@Override
							public void run() {
							
								JniHelper.receivePreBack();
							}
						});
						
					}
					
				} else if (action.equals("ACTION_CONNECT_SUCCESS")) {

					Log.i("CONNECT_SUCCESS---", "");
					sCocos2dxHelperListener.runOnGLThread(new Runnable() {
						
						@Override
						public void run() {
						
							JniHelper.HiddenSoC();
						}
					});
					sCocos2dxHelperListener.runOnGLThread(new Runnable() {
						
						@Override
						public void run() {
						
							JniHelper.sendSelfName(Build.MODEL);
						}
					});
					bluetoothDialog.dismiss();
			
				} else if (action.equals("ACTION_SERVER_NO_FOUND")) {
					// The server could not be found: the user is told, the dialog is closed, the
					// overlay returns, and the client receiver and service are stopped.
					Toast.makeText(mContext, "未找到可连接设备", Toast.LENGTH_LONG)
							.show();
					bluetoothDialog.cancel();
					sCocos2dxHelperListener.runOnGLThread(new Runnable() {
						
						@Override
						public void run() {
							JniHelper.ShowSoC();
						}
					});
					stopBluetoothClient();
				} else if (action.equals("ACTION_MANUAL_INPUT_DEV_NAME")) {
					// Shows the existing list dialog again rather than building a new one.
					bluetoothDialog.show();
				}
			}

		};
	}
	
	/**
	 * Starts the client service, builds and registers a fresh receiver, and only then broadcasts
	 * ACTION_START_DISCOVERY, so results from the discovery cannot arrive before the receiver is
	 * listening.
	 */
	public static Object startBluetoothClientService() {
		Intent startService = new Intent(getContext(),
				BluetoothClientService.class);
		getContext().startService(startService);
		
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("ACTION_NOT_FOUND_DEVICE");
		intentFilter.addAction("ACTION_FOUND_DEVICE");
		intentFilter.addAction("ACTION_DATA_TO_GAME");
		intentFilter.addAction("ACTION_RESULT_TO_GAME");
		intentFilter.addAction("ACTION_COMITY_TO_GAME");
		intentFilter.addAction("ACTION_STATUS_TO_GAME");
		intentFilter.addAction("ACTION_CONNECT_SUCCESS");
		intentFilter.addAction("ACTION_COMITY_TO_CLIENT");
		intentFilter.addAction("ACTION_CLIENT_NAME_TO_GAME");
		intentFilter.addAction("ACTION_GIVEUP_TO_GAME");
		intentFilter.addAction("ACTION_DRAW_TO_GAME");
		intentFilter.addAction("ACTION_ISDRAW_FROM_SERVER");
		intentFilter.addAction("ACTION_REGRET_TO_GAME");
		intentFilter.addAction("ACTION_ISREGRET_TO_GAME");
		intentFilter.addAction("ACTION_BACK_TO_GAME");
		intentFilter.addAction("ACTION_BACK_TO_GAME");
		
		btClientBr();
		getContext().registerReceiver(btClientBroadcastReceiver, intentFilter);
		Intent startSearchIntent = new Intent(
				"ACTION_START_DISCOVERY");
		getContext().sendBroadcast(startSearchIntent);
		return null;
	}
	
	
	/**
	 * Unregisters without a null check or try block; unregistering a receiver that is not
	 * registered throws IllegalArgumentException, so callers must have started the client first.
	 */
	public static void stopBluetoothClient() {
		getContext().unregisterReceiver(btClientBroadcastReceiver);
		Intent finishService = new Intent(getContext(),
				BluetoothClientService.class);
		getContext().stopService(finishService);
	}
	
	/**
	 * Unregisters and stops the current client, then starts a new service with a newly built
	 * receiver.
	 */
	public static void restartBluetoothClient(){
		getContext().unregisterReceiver(btClientBroadcastReceiver);
		Intent finishService = new Intent(getContext(),
				BluetoothClientService.class);
		getContext().stopService(finishService);
		startBluetoothClientService();
	}

	public static void openBluetooth() {

		// Asks the user to turn Bluetooth on; a positive answer reaches onActivityResult and opens
		// the device list.
		Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
		((Activity) getContext()).startActivityForResult(enableIntent,
				REQUEST_ENABLE_BT);
	}

	/**
	 * Posts rather than building the dialog here, so it can be called from any thread; the null
	 * return carries no information.
	 */
	public static Object showBluetoothList() {
		Message msg = new Message();
		msg.what = SHOW_BLUETOOTH_LIST;
		mHandler.sendMessage(msg);
		return null;
	}

	public static Object showInputMethod() {
		Message msg = new Message();
		msg.what = SHOW_INPUT_METHOD;
		mHandler.sendMessage(msg);
		return null;
	}

	
	/**
	 * Reads the local Bluetooth adapter's name; this needs a device that has a Bluetooth adapter.
	 */
	public static String getBluetoothHostName(){
		String serverName =BluetoothAdapter.getDefaultAdapter().getName();
		return serverName;
	}
	
	/**
	 * Every send method follows one pattern: a TransmitBean with a message type and at most one
	 * payload is broadcast as ACTION_DATA_TO_SERVICE under the DATA extra. Those types are the
	 * same strings the receivers above match when they decode ACTION_DATA_TO_GAME.
	 */
	public static void sendOppoName(String oppoName) {
		TransmitBean data = new TransmitBean();
		data.setMsgType("MSG_TYPE_CLIENT_NAME");
		data.setOppoName(oppoName);
		Intent sendDataIntent = new Intent("ACTION_DATA_TO_SERVICE");
		sendDataIntent.putExtra("DATA", data);
		getContext().sendBroadcast(sendDataIntent);
	}
	
	public static void sendStatus(int status) {
		TransmitBean data = new TransmitBean();
		data.setMsgType("MSG_TYPE_STATUS");
		data.setPlayerStatus(status);
		Log.i("status", status+"");
		Intent sendDataIntent = new Intent("ACTION_DATA_TO_SERVICE");
		sendDataIntent.putExtra("DATA", data);
		getContext().sendBroadcast(sendDataIntent);
	}

	public static void sendMove(int move) {
		Log.i("move", move+"");
		TransmitBean data = new TransmitBean();
		data.setMsgType("MSG_TYPE_MOVE");
		data.setMove(move);
		Intent sendDataIntent = new Intent("ACTION_DATA_TO_SERVICE");
		sendDataIntent.putExtra("DATA", data);
		getContext().sendBroadcast(sendDataIntent);
	}

	public static void sendResult(String result) {
		Log.i("sendResult------------", result+"");
		TransmitBean data = new TransmitBean();
		data.setMsgType("MSG_TYPE_RESULT");
		data.setResult(result);
		Intent sendDataIntent = new Intent("ACTION_DATA_TO_SERVICE");
		sendDataIntent.putExtra("DATA", data);
		getContext().sendBroadcast(sendDataIntent);
	}
	
	public static void sendGiveUp(String giveUp) {
		Log.i("giveUp-------------", giveUp);
		TransmitBean data = new TransmitBean();
		data.setMsgType("MSG_TYPE_GIVEUP");
		data.setGiveUp(giveUp);
		Intent sendDataIntent = new Intent("ACTION_DATA_TO_SERVICE");
		sendDataIntent.putExtra("DATA", data);
		getContext().sendBroadcast(sendDataIntent);
	}

	public static void sendToCancle() {
		TransmitBean data = new TransmitBean();
		data.setMsgType("MSG_TYPE_CANCLE");
		Intent sendDataIntent = new Intent("ACTION_DATA_TO_SERVICE");
		sendDataIntent.putExtra("DATA", data);
		getContext().sendBroadcast(sendDataIntent);
	}

	
	/**
	 * Draw request with no payload; the reply is sent by SendDrawAck.
	 */
	public static void sendDrawReq() {
		Log.i("draw-------------","");
		TransmitBean data = new TransmitBean();
		data.setMsgType("MSG_TYPE_DRAW");
		Intent sendDataIntent = new Intent("ACTION_DATA_TO_SERVICE");
		sendDataIntent.putExtra("DATA", data);
		getContext().sendBroadcast(sendDataIntent);
     }
	
	public static void SendDrawAck(boolean isDraw) {
		Log.i("isDraw-------------","");
		TransmitBean data = new TransmitBean();
		data.setMsgType("MSG_TYPE_ISDRAW");
		data.setDraw(isDraw);
		Intent sendDataIntent = new Intent("ACTION_DATA_TO_SERVICE");
		sendDataIntent.putExtra("DATA", data);
		getContext().sendBroadcast(sendDataIntent);
     }
	
	/**
	 * Undo request with no payload; the answer travels back through SendUndoAck as
	 * MSG_TYPE_ISREGRET.
	 */
	public static void sendUndoReq() {
		TransmitBean data = new TransmitBean();
		data.setMsgType("MSG_TYPE_REGRET");
		Intent sendDataIntent = new Intent("ACTION_DATA_TO_SERVICE");
		sendDataIntent.putExtra("DATA", data);
		getContext().sendBroadcast(sendDataIntent);
     }
	
	public static void SendUndoAck(boolean isRegret) {
		TransmitBean data = new TransmitBean();
		data.setMsgType("MSG_TYPE_ISREGRET");
		data.setRegret(isRegret);
		Intent sendDataIntent = new Intent("ACTION_DATA_TO_SERVICE");
		sendDataIntent.putExtra("DATA", data);
		getContext().sendBroadcast(sendDataIntent);
     }
	
	public static void sendBack() {
		TransmitBean data = new TransmitBean();
		data.setMsgType("MSG_TYPE_BACK");
		Intent sendDataIntent = new Intent("ACTION_DATA_TO_SERVICE");
		sendDataIntent.putExtra("DATA", data);
		getContext().sendBroadcast(sendDataIntent);
     }
	
	/**
	 * Valid only after SHOW_BLUETOOTH_LIST has created the dialog at least once.
	 */
	public static boolean isDialogShowing(){
		return bluetoothDialog.isShowing();
	}
	
	/**
	 * Closes the list and stops the client, with the same requirement as stopBluetoothClient that
	 * the client receiver is registered.
	 */
	public static void setDialogCancle(){
		bluetoothDialog.cancel();
		stopBluetoothClient();
	}

	/**
	 * Restarts the search from an empty list and disables the button while searching. It
	 * re-enables the button after 20 seconds only if no device has been found.
	 */
	public static class SearchBtnListener implements
			android.view.View.OnClickListener {

			/**
			 * An instance handler bound to the thread that creates the listener, which is
			 * mHandler's thread; it does not reach the static mHandler.
			 */
			Handler mHandler = new Handler();
			Runnable mRunnable = new Runnable() {
				public void run() {
					// After the 20000 ms delay, an empty list lets the user search again. If even
					// one device was found, the button stays disabled.
					if ((adapter.isEmpty())) {
						bluetoothSearchBtn.setClickable(true);
			        	bluetoothSearchBtn.setBackgroundResource(R.drawable.button_skin);
					}
				}
			};

		public void onClick(View v) {
			if (adapter != null) {
				deviceList.clear();
				deviceListName.clear();
				adapter.clear();
			}
			// The old receiver may already be unregistered, for example after
			// ACTION_SERVER_NO_FOUND; the IllegalArgumentException from that case is caught so the
			// restart still happens.
			if (btClientBroadcastReceiver != null) {
				try {
					getContext().unregisterReceiver(
							btClientBroadcastReceiver);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
			}
			startBluetoothClientService();
			bluetoothSearchBtn.setClickable(false);
        	bluetoothSearchBtn.setBackgroundResource(R.drawable.common_button_dis);
					mHandler.postDelayed(mRunnable, 20000);
		}
	}
	
	/**
	 * Closes the list, stops the client, and shows the overlay again, like the back-key handler
	 * for this dialog.
	 */
	public static class CancleBtnListener implements
	android.view.View.OnClickListener {

		public void onClick(View v) {
			bluetoothDialog.cancel();
			stopBluetoothClient();
			sCocos2dxHelperListener.runOnGLThread(new Runnable() {
				
				@Override
				public void run() {
					
					JniHelper.ShowSoC();
				}
			});
		}
	}
	
	
	
	//wifi
	
	public static Object showWifiList() {
		// Posts SHOW_WIFI_LIST so the dialog is built on mHandler's thread; the null return
		// carries no information.
		Message msg = new Message();
		msg.what = SHOW_WIFI_LIST;
		mHandler.sendMessage(msg);
		return null;
	}

	/**
	 * Mirrors the Bluetooth server start. The receiver is built only if the field is null, which
	 * stopWifiServer and the client's connect handler ensure by clearing it.
	 */
	public static Object startWifiServerService() {
		Intent startService = new Intent(getContext(),
				WifiServerService.class);
		getContext().startService(startService);

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("ACTION_DATA_TO_GAME");
		intentFilter.addAction("ACTION_CONNECT_SUCCESS");
		intentFilter.addAction("ACTION_COMITY_TO_CLIENT");
		intentFilter.addAction("ACTION_COMITY_TO_GAME");
		intentFilter.addAction("ACTION_STATUS_TO_GAME");
		intentFilter.addAction("ACTION_RESULT_TO_GAME");
		intentFilter.addAction("ACTION_CLIENT_NAME_TO_GAME");
		intentFilter.addAction("ACTION_GIVEUP_TO_GAME");
		intentFilter.addAction("ACTION_DRAW_TO_GAME");
		intentFilter.addAction("ACTION_ISDRAW_FROM_CLIENT");
		intentFilter.addAction("ACTION_REGRET_TO_GAME");
		intentFilter.addAction("ACTION_ISREGRET_TO_GAME");
		intentFilter.addAction("ACTION_BACK_TO_GAME");
		intentFilter.addAction("ACTION_BACK_TO_GAME");
		
		wifiServerBr();
		getContext().registerReceiver(wifiServerBroadcastReceiver, intentFilter);
		return null;
	}
	/**
	 * Mirrors the Bluetooth client start, except that no discovery broadcast is sent here; hosts
	 * are found by the model services and receiveBroadcast instead.
	 */
	public static Object startWifiClientService() {
		Intent startService = new Intent(getContext(),
				WifiClientService.class);
		getContext().startService(startService);
	
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("ACTION_NOT_FOUND_DEVICE");
		intentFilter.addAction("ACTION_FOUND_DEVICE");
		intentFilter.addAction("ACTION_DATA_TO_GAME");
		intentFilter.addAction("ACTION_RESULT_TO_GAME");
		intentFilter.addAction("ACTION_COMITY_TO_GAME");
		intentFilter.addAction("ACTION_STATUS_TO_GAME");
		intentFilter.addAction("ACTION_CONNECT_SUCCESS");
		intentFilter.addAction("ACTION_COMITY_TO_CLIENT");
		intentFilter.addAction("ACTION_CLIENT_NAME_TO_GAME");
		intentFilter.addAction("ACTION_GIVEUP_TO_GAME");
		intentFilter.addAction("ACTION_DRAW_TO_GAME");
		intentFilter.addAction("ACTION_ISDRAW_FROM_SERVER");
		intentFilter.addAction("ACTION_REGRET_TO_GAME");
		intentFilter.addAction("ACTION_ISREGRET_TO_GAME");
		intentFilter.addAction("ACTION_BACK_TO_GAME");
		intentFilter.addAction("ACTION_BACK_TO_GAME");
		wifiClientBr();
		getContext().registerReceiver(wifiClientBroadcastReceiver, intentFilter);
		return null;
	}
	
	/**
	 * Clears the field after unregistering, so the next start builds a new receiver and a second
	 * stop does not unregister twice.
	 */
	public static void stopWifiServer() {
		if(wifiServerBroadcastReceiver != null){
			getContext().unregisterReceiver(wifiServerBroadcastReceiver);
			wifiServerBroadcastReceiver = null;
		}
		Intent finishService = new Intent(getContext(),
				WifiServerService.class);
		getContext().stopService(finishService);
	}
	
	public static void stopWifiClient() {
		if(wifiClientBroadcastReceiver != null){
			getContext().unregisterReceiver(wifiClientBroadcastReceiver);
			wifiClientBroadcastReceiver = null;
		}
	    Intent finishService = new Intent(getContext(),
				WifiClientService.class);
		getContext().stopService(finishService);
	}

	/**
	 * Does not clear the field after unregistering, but wifiClientBr always replaces it, so the
	 * restart registers a new receiver.
	 */
	public static void restartWifiClient() {
		if(wifiClientBroadcastReceiver != null){
			getContext().unregisterReceiver(wifiClientBroadcastReceiver);
		}
		Intent finishService = new Intent(getContext(),
				WifiClientService.class);
		getContext().stopService(finishService);
		startWifiClientService();
	}
	
	/**
	 * The two model services are started and stopped separately from the game services; the Wi-Fi
	 * client's connect handler stops the receiving one.
	 */
	public static void sendModelService(){
		Intent startService = new Intent(getContext(),
				SendModelService.class);
		getContext().startService(startService);
	}
	public static void stopSendModel(){
		Intent finishService = new Intent(getContext(),
				SendModelService.class);
		getContext().stopService(finishService);
	}
	public static void receiveModelService(){
		Intent startService = new Intent(getContext(),
				ReceiveModelService.class);
		getContext().startService(startService);
		
	}
	public static void stopReceiveModel(){
		Intent finishService = new Intent(getContext(),
				ReceiveModelService.class);
		getContext().stopService(finishService);
	}
	
	/**
	 * Sends this device's model name as a UDP datagram to the limited broadcast address on port
	 * 10000, ten times at one-second intervals. It blocks the calling thread for about ten
	 * seconds, and the first send failure ends the loop.
	 */
	public static void sendBroadcast() {
		try {
			DatagramSocket ds = new DatagramSocket();
			String str = getModel();
			// The bytes come from the platform default charset, and receiveBroadcast decodes them
			// with its default charset too.
			byte[] buf = str.getBytes();
			try {
				DatagramPacket dp = new DatagramPacket(buf,
						buf.length,
						InetAddress.getByName("255.255.255.255"), 10000);
				for(int i=0;i<10;i++){
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					try {
						ds.send(dp);
					} catch (IOException e) {
						e.printStackTrace();
						break;
					}
				}
				ds.close();
			} catch (UnknownHostException e) {
				e.printStackTrace();
			}
		} catch (SocketException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Receives exactly one datagram on a new thread and then closes the socket, so each discovered
	 * host needs another call. If port 10000 is already bound, the thread logs the error and
	 * returns.
	 */
	public static void receiveBroadcast() throws IOException{
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					ds = new DatagramSocket(10000);
				} catch (SocketException e) {
					e.printStackTrace();
					return;
				}
				// A payload longer than 1024 bytes is cut to the buffer size by the receive.
				byte[] buffer = new byte[1024];
				DatagramPacket dp = new DatagramPacket(buffer,
						buffer.length);
				try {
					ds.receive(dp);
				} catch (IOException e) {
					e.printStackTrace();
					ds.close();
					return;
				}
				if (dp != null) {
					String ip = dp.getAddress().getHostAddress();
					// The payload becomes HOST_NAME and the sender's address becomes HOST_IP, the
					// two extras that wifiClientBr's ACTION_FOUND_DEVICE branch reads.
					String Data = new String(dp.getData(), 0, dp.getLength());
					dp.getPort();
					ds.close();

					Intent deviceListIntent = new Intent(
							"ACTION_FOUND_DEVICE");
					deviceListIntent.putExtra("HOST_NAME", Data);
					deviceListIntent.putExtra("HOST_IP", ip);
					getContext().sendBroadcast(
							deviceListIntent);
				}
			}
		}).start();
	}
	
	/**
	 * Build.MODEL is both the discovery payload and the name sent after a Bluetooth or Wi-Fi
	 * server connects.
	 */
	public static String getModel() {
		String model = Build.MODEL;
		return model;
	}
	
	public static void wifiServerBr(){
		// Built only when the field is null; stopWifiServer and the client connect handler clear
		// it so a later start builds a new one.
		if(wifiServerBroadcastReceiver == null){
			wifiServerBroadcastReceiver = new BroadcastReceiver(){

				@Override
				public void onReceive(Context context,
						final Intent intent) {
					String action = intent.getAction();
					if (action.equals("ACTION_CONNECT_SUCCESS")) {
						
						Log.i("CONNECT_SUCCESS---", "");
	
						sCocos2dxHelperListener.runOnGLThread(new Runnable() {
							
							@Override
							public void run() {
								JniHelper.HiddenSoC();
							}
						});
						
						sCocos2dxHelperListener.runOnGLThread(new Runnable() {
							
							@Override
							public void run() {
								JniHelper.sendSelfName(Build.MODEL);
							}
						});
						// wifiDialog must already exist here, which holds once SHOW_WIFI_LIST has
						// run.
						wifiDialog.dismiss();
						// After connecting as server, this device drops any client-side receiver
						// so its broadcasts are not also handled by the client code.
						if(wifiClientBroadcastReceiver != null){
							getContext().unregisterReceiver(wifiClientBroadcastReceiver);
							wifiClientBroadcastReceiver = null;
						}
					}else if (action.equals("ACTION_DATA_TO_GAME")) {

						Log.i("------th_start------",
								Thread.currentThread().getId() + "");
						final TransmitBean data = (TransmitBean) intent
								.getSerializableExtra("DATA");
						String msgType = data.getMsgType();
						if (msgType.equals("MSG_TYPE_MOVE")) {

							final int move = data.getMove();
							Log.i("",move+"source");
										sCocos2dxHelperListener
												.runOnGLThread(new Runnable() {
													
													@Override
													public void run() {
														
														JniHelper.receiveMove(move);
													}
												});
						} else if (msgType.equals("MSG_TYPE_CANCLE")) {
							sCocos2dxHelperListener.runOnGLThread(new Runnable() {
					        @Override
					        public void run() {
								JniHelper.ShowSoC();
								JniHelper.receiveCancel();
							}
					        });
							
							
						} else if (msgType.equals("MSG_TYPE_CLIENT_NAME")) {
							sCocos2dxHelperListener.runOnGLThread(new Runnable() {
								
								@Override
								public void run() {
								
									JniHelper.receiveName(data.getOppoName());
								}
							});
							
						} else if (msgType.equals("MSG_TYPE_GIVEUP")) {
							sCocos2dxHelperListener.runOnGLThread(new Runnable() {
								
								@Override
								public void run() {
									JniHelper.receiveGiveup(data.getGiveUp());
								}
							});
							
						} else if (msgType.equals("MSG_TYPE_STATUS")) {

							Log.i("-----", data.getPlayerStatus()+"");
							sCocos2dxHelperListener.runOnGLThread(new Runnable() {
								
								@Override
								public void run() {
								
									JniHelper.receiveStatus(data.getPlayerStatus());
								}
							});
							
							
						} else if (msgType.equals("MSG_TYPE_RESULT")) {
							
							sCocos2dxHelperListener.runOnGLThread(new Runnable() {
								
								@Override
								public void run() {
								
									JniHelper.receiveResult(data.getResult());
								}
							});
							
						}else if (msgType.equals("MSG_TYPE_DRAW")) {
							UIHandler.ishandle = true;
							sCocos2dxHelperListener.runOnGLThread(new Runnable() {
								
								@Override
								public void run() {
								
									JniHelper.receiveDraw();
								}
							});
							
						}else if (msgType.equals("MSG_TYPE_ISDRAW")) {
							sCocos2dxHelperListener.runOnGLThread(new Runnable() {
								
								@Override
								public void run() {
								
									JniHelper.receiveIsDraw(data.getDraw());
								}
							});
							
						}else if (msgType.equals("MSG_TYPE_REGRET")) {
							UIHandler.ishandle = true;
							sCocos2dxHelperListener.runOnGLThread(new Runnable() {
								
								@Override
								public void run() {
							
									JniHelper.receiveRegret();
								}
							});
							
						}else if (msgType.equals("MSG_TYPE_ISREGRET")) {
							sCocos2dxHelperListener.runOnGLThread(new Runnable() {
								
								@Override
								public void run() {
								
									JniHelper.receiveIsRegret(data.getRegret());
								}
							});
							
						}else if (msgType.equals("MSG_TYPE_BACK")) {
			
							
							sCocos2dxHelperListener.runOnGLThread(new Runnable() {
								
								@Override
								public void run() {
								
									JniHelper.receivePreBack();
								}
							});
							
						}

					}
				}
			};
		}
	}
	
	public static void wifiClientBr() {
		// Always replaces the field with a new receiver, so any earlier one must be unregistered
		// first.
		wifiClientBroadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, final Intent intent) {
				String action = intent.getAction();
				if (action.equals("ACTION_NOT_FOUND_DEVICE")) {
					Message msg = new Message();
					msg.what = SHOW_WIFI_LIST;
					mHandler.sendMessage(msg);
				} else if (action.equals("ACTION_FOUND_DEVICE")) {

					String hostIp = intent.getStringExtra("HOST_IP");
					String hostName = intent.getStringExtra("HOST_NAME");
					
					// Adds the host when either its IP or its name is new. The same name from a
					// new IP therefore gets its own row, and the three lists still grow together.
					if (!hostIpList.contains(hostIp)
							|| !hostNameList.contains(hostName)) {
						hostIpList.add(hostIp);
						hostNameList.add(hostName);
						wifiAdapter.add(hostName);
					}
					
				} else if (action.equals("ACTION_DATA_TO_GAME")) {
					Log.i("------th_start------",
							Thread.currentThread().getId() + "");
					final TransmitBean data = (TransmitBean) intent
							.getSerializableExtra("DATA");
					String msgType = data.getMsgType();
					if (msgType.equals("MSG_TYPE_MOVE")) {
						
							final int move = data.getMove();
							Log.i("",move+":source");
					
										sCocos2dxHelperListener
												.runOnGLThread(new Runnable() {
													
													@Override
													public void run() {
						
														JniHelper.receiveMove(move);
													}
												});
					} else if (msgType.equals("MSG_TYPE_CANCLE")) {
						sCocos2dxHelperListener.runOnGLThread(new Runnable() {
				        @Override
				        public void run() {
							JniHelper.ShowSoC();
							JniHelper.receiveCancel();
				        }
						});
						
					} else if (msgType.equals("MSG_TYPE_CLIENT_NAME")) {
						
						
					
									sCocos2dxHelperListener.runOnGLThread(new Runnable() {
										
										@Override
										public void run() {
										
											JniHelper.receiveName(data.getOppoName());
										}
									});
						
					} else if (msgType.equals("MSG_TYPE_GIVEUP")) {
										
									sCocos2dxHelperListener.runOnGLThread(new Runnable() {
										
										@Override
										public void run() {
											JniHelper.receiveGiveup(data.getGiveUp());
										}
									});
								
						
					} else if (msgType.equals("MSG_TYPE_STATUS")) {
						
						sCocos2dxHelperListener.runOnGLThread(new Runnable() {
							
							@Override
							public void run() {
							
								JniHelper.receiveStatus(data.getPlayerStatus());
							}
						});
											
					} else if (msgType.equals("MSG_TYPE_RESULT")) {
						
						sCocos2dxHelperListener.runOnGLThread(new Runnable() {
							
							@Override
							public void run() {
							
								JniHelper.receiveResult(data.getResult());
							}
						});
									
					}else if (msgType.equals("MSG_TYPE_DRAW")) {
						UIHandler.ishandle = true;
						sCocos2dxHelperListener.runOnGLThread(new Runnable() {
							
							@Override
							public void run() {
							
								JniHelper.receiveDraw();
							}
						});
						
					}else if (msgType.equals("MSG_TYPE_ISDRAW")) {
			
						sCocos2dxHelperListener.runOnGLThread(new Runnable() {
							
							@Override
							public void run() {
							
								JniHelper.receiveIsDraw(data.getDraw());
							}
						});
						
					}else if (msgType.equals("MSG_TYPE_REGRET")) {
						UIHandler.ishandle = true;
						
						sCocos2dxHelperListener.runOnGLThread(new Runnable() {
							
							@Override
							public void run() {
							
								JniHelper.receiveRegret();
							}
						});
						
					}else if (msgType.equals("MSG_TYPE_ISREGRET")) {
						
						sCocos2dxHelperListener.runOnGLThread(new Runnable() {
							
							@Override
							public void run() {
							
								JniHelper.receiveIsRegret(data.getRegret());
							}
						});
					}else if (msgType.equals("MSG_TYPE_BACK")) {
						
						
						sCocos2dxHelperListener.runOnGLThread(new Runnable() {
							
							@Override
							public void run() {
							
								JniHelper.receivePreBack();
							}
						});
						
					}
					
				} else if (action.equals("ACTION_CONNECT_SUCCESS")) {

					Log.i("CONNECT_SUCCESS---", "");
					sCocos2dxHelperListener.runOnGLThread(new Runnable() {
						
						@Override
						public void run() {
						
							JniHelper.HiddenSoC();
						}
					});
					sCocos2dxHelperListener.runOnGLThread(new Runnable() {
						
						@Override
						public void run() {
							// The client appends ":WIFI" to its model name, so a model "X1" is
							// sent as "X1:WIFI"; the Wi-Fi server sends the bare model.
							String sendData = Build.MODEL+":"+"WIFI";
							JniHelper.sendSelfName(sendData);
						}
					});
					wifiDialog.dismiss();
					// After connecting as client, the receiving model service is stopped and any
					// server-side receiver on this device is unregistered and cleared.
					stopReceiveModel();
					if(wifiServerBroadcastReceiver != null){
						getContext().unregisterReceiver(wifiServerBroadcastReceiver);
						wifiServerBroadcastReceiver = null;
					}
					
				}else if (action.equals("ACTION_SERVER_NO_FOUND")) {
					// No host answered: the list closes, the overlay returns, and stopWifiClient
					// unregisters and clears the receiver.
					wifiDialog.cancel();
					sCocos2dxHelperListener.runOnGLThread(new Runnable() {
				
					@Override
	    			public void run() {
	    				JniHelper.ShowSoC();
	    			}
					});
					stopWifiClient();
				} else if (action.equals("ACTION_MANUAL_INPUT_DEV_NAME")) {
					wifiDialog.show();
				}
			}

		};
	}
	/**
	 * Stores the flag in the static isWifi field.
	 */
	public static void setIsWifi(boolean bRet){
		isWifi = bRet;
	}
	
	private static void openWifi(){
		// Asks the system Wi-Fi service to turn Wi-Fi on; whether it does so depends on the
		// platform.
		WifiManager manage =(WifiManager)ChinaChess.getContext().getSystemService(Context.WIFI_SERVICE);
		manage.setWifiEnabled(true); 
	}
	
	private static final String APPID = "YOUR_APP_ID";
	private static final String APPKEY = "YOUR_APP_KEY";
	private static final String PRODUCTNUM = "ProductNUM";
	private static final int PRODUCT_NUM = 1;
	private String mPaycode;
	private int mProductNum;

	private static Handler payHandler;

	private IAPListener mListener;

	public SMSPurchase purchase;
	
	private Cocos2dxGLSurfaceView glSurfaceView;
	
	/**
	 * Creates the dialog lazily if needed and shows it only when hidden, so repeated calls do not
	 * stack dialogs.
	 */
	private void showProgressDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setMessage("请稍候.....");
        }
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

	
	public void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }
	
	 /**
	  * Writes the pay code under PAYCODE in the "data" preferences; mode 0 is private mode, the
	  * same file readPaycode reads.
	  */
	 private void savePaycode(String paycode) {

	        SharedPreferences sharedata = getSharedPreferences("data", 0);
	        SharedPreferences.Editor sharedata2 = sharedata.edit();
	         sharedata2.putString(PAYCODE, paycode);
	         sharedata2.commit();
	  }
	 
	 /**
	  * The literal key equals the PAYCODE constant, so this reads what savePaycode writes and
	  * falls back to LEASE_PAYCODE when nothing is saved.
	  */
	 private String readPaycode() { 
		 SharedPreferences sharedata = getSharedPreferences("data", Context.MODE_PRIVATE); 
		 String paycode = sharedata.getString("Paycode",LEASE_PAYCODE);
		 return paycode;
		 } 

	 /**
	  * Posts HANDLER_PAY to payHandler, so the order runs on the thread that ran onCreate; it
	  * fails if onCreate has not run yet.
	  */
	 public static void order() {
	        Message msg = new Message();
	        msg.what = HANDLER_PAY;
	        payHandler.sendMessage(msg);
	    }
	/**
	 * Places the SMS order with mPaycode and mListener, both set in onCreate. An exception from
	 * the purchase object is only logged.
	 */
	public void order(Context context,OnSMSPurchaseListener listener) {
	//进行计费
        try {
			purchase.smsOrder(context,mPaycode,  mListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Reads every orderresult row from the isorder table and keeps the last one in the static
	 * orderResult. It returns false only if no non-null value has been read in any call; an open
	 * or query failure is logged and the previous value decides.
	 */
	public static boolean readResult() {
		boolean ret = true;//如果订购失败则ret 为false；
		try{
		DatabaseHelper dbHelper = new DatabaseHelper(ChinaChess.getContext(),"duolechess",2);
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.query("isorder",new String[]{"orderresult"},null,null,null,null,null);
		while(cursor.moveToNext()){
			// Each row overwrites the value, so with rows "a" then "b" the field ends as "b", and
			// a null last row sets it back to null.
			orderResult = cursor.getString(cursor.getColumnIndex("orderresult"));
			}			
			db.close();
		}
		catch(Exception e) {
			e.printStackTrace();
		}	
		if(orderResult == null){
			ret = false;
		}
		else
		{
			ret = true;
		}	
		return ret;
	}
	
	/**
	 * Closes the Wi-Fi list, stops the client, and shows the overlay again, like wifiKeylistener's
	 * back-key handling.
	 */
	public static class WifiCancleBtnListener implements 
			android.view.View.OnClickListener {
	
		public void onClick(View v) {
			wifiDialog.cancel();
			stopWifiClient();
			sCocos2dxHelperListener.runOnGLThread(new Runnable() {
				
				@Override
				public void run() {
					JniHelper.ShowSoC();
				}
			});
		}
	}
}
