/*
 * Gathers device and app data for the game: two device identifiers capped at 40 characters, the
 * app label, version and package name, storage paths and free space. It also builds a Handler that
 * shows toasts or opens URLs on the thread that ran init. init or init_noImei must run first,
 * because they set the static ac and ctx that most other methods use and create mainHandler for
 * ASynBrowUrl. With bNeedIme set and phone-state permission granted, init derives the identifiers
 * from the device ID, a MAC address read with Wi-Fi briefly enabled, and a value cached in
 * document/gamedata.arc; otherwise both come from UUIDS.getUUID().
 */
package wyd.android.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import org.apache.http.util.EncodingUtils;

public class WydCommonUtil {
	
	static String m_strDeviceIDOld = new String();
	static String m_strDeviceID = new String();
	static String m_strMacAddr = new String();
	static String m_strWriteablePath = new String();
	static String m_strAppLabel = new String();
	static String m_strVersion = new String();
	static String m_strPackName = new String();

	public static Activity ac;
	public static Context ctx;
	
	/*-----对外接口的实现-------*/
	public static String getUUID()
	{
		// Before init the field holds its non-null initial string, so UUIDS.getUUID() is consulted
		// only if a null has been stored in it.
		return m_strDeviceID == null ? UUIDS.getUUID() : m_strDeviceID;
	} 
	
	public static String GetOldUDID()
	{
		return m_strDeviceIDOld == null ? UUIDS.getUUID() : m_strDeviceIDOld;
	}
	
	public static Object getMacAddr()  
	{
		return  m_strMacAddr;
	}
	
	/*获取设备信息*/
	static Object getDevice()
	{

		// Result shape:
		// "&name=&model=X&localizedModel=&systemName=Android&systemVersion=Y&width=W&height=H",
		// with X and Y from Build and W, H from the default display; name and localizedModel are
		// always empty.
		String osInfo = Build.MODEL;
		String osVersion = Build.VERSION.RELEASE;

		WindowManager wm = (WindowManager) ac.getSystemService(Context.WINDOW_SERVICE);
		int screenWidth = wm.getDefaultDisplay().getWidth();
		int screenHeight = wm.getDefaultDisplay().getHeight();
		String result = "";
		result += "&name=";
		result += "&model="+ osInfo;
		result += "&localizedModel=";
		result += "&systemName=Android";
		result += "&systemVersion="+ osVersion;
		result += "&width="+screenWidth;
		result += "&height="+screenHeight;
		return result;
	}
	
	/*获取可写的目录*/
	public  static Object GetWriteablePath()
	{
		String writeablePath = ctx.getFilesDir().getPath();
		Log.d("writeablePath", writeablePath);
		return writeablePath;
	}
	/*判断是否存在Sdcard*/
	public static boolean IsExistSDCard()
	{
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
				return true;
		else
				return false;
	
	}
	/*SD卡根目录路径*/
	    public static Object GetExternalFilesRootDir()
		{	
			// Returns a File when storage is mounted and an empty String otherwise, which is why
			// the return type is Object.
			if (IsExistSDCard())			
			{
				return Environment.getExternalStorageDirectory();
			}
			else
				return "";
		}
	
	/*获取外存可写目录  当SD插拔的时候，这个目录也会变化*/
	public static Object GetExternalFilesDir()
	{
		if (!IsExistSDCard() )
			return "";
		
		// The platform can still return null here, and that is reported as an empty string, like
		// the unmounted case.
		File dir = ctx.getExternalFilesDir("");
		if (dir == null)
			return "";
		
		String writeablePath = dir.getPath();
		Log.d("writeablePath", writeablePath);
		return writeablePath;
	}

	/*---- 获取一些应用信息--------*/
	private static void initAppInfo(){
		PackageManager pm;
		try {
			pm = ac.getPackageManager();
			// On NameNotFoundException, version and label keep their previous values.
			m_strVersion = pm.getPackageInfo(ac.getPackageName(), PackageManager.GET_CONFIGURATIONS).versionName;
			m_strAppLabel = pm.getApplicationLabel (pm.getApplicationInfo(ac.getPackageName(),PackageManager.GET_ACTIVITIES)).toString();
		}
		catch (NameNotFoundException e)
		{}
		
	}
	
	/*获取可写的路径*/
    public static void initWriteablePath ()
	{
		// Must run before gamedata.arc is opened, because that path is built from
		// m_strWriteablePath and the document directory created here.
		m_strWriteablePath = (String)GetWriteablePath();
		File tempFile = new File(m_strWriteablePath+"/document");
		Log.d("initWriteablePath", tempFile.getPath());
		if(!tempFile.exists())
			tempFile.mkdirs();
	}
	
	/*获取app名字*/
	static Object getAppLabel()
	{
		return m_strAppLabel;
	}
	
	/*获取app版本*/
	static  Object getAppVersion()
	{
		return m_strVersion;
	}
	
	/*获取appid*/
	static Object getPackName()
	{
		return m_strPackName;
	}
	
	static void ExitGame()
	{
		System.exit(0); 
	}
	
	public static void init(Context ctx,Activity ac) throws InterruptedException
	{
		init(ctx,ac,false);
	}
	
	public static void  init_noImei(Context context_,Activity activity_)
	{			
		 try
		 {
			 // Unlike init, any exception in these steps is caught and logged, so a failure leaves
			 // the fields partly set instead of propagating.
			 UUIDS.buidleID(context_).check();
		     ac = activity_;
		     ctx = context_;
		     
		     //获取packageManager
		     m_strPackName = activity_.getApplication().getPackageName();
		     PackageManager pm = ac.getPackageManager();			 
		     try {
		    	 PackageInfo info = pm.getPackageInfo(activity_.getPackageName(), 0);
		    	 Log.d("appversion", info.versionName);
		 		} catch (NameNotFoundException e) {
		 			Log.e("msg", e.getMessage());
		 		} 		 
		 		initAppInfo();
		
		
			    mainHandler = new Handler()
				{
					@Override
					public void handleMessage(Message msg)
					{
						 if (msg.what != 11)
							 Toast.makeText(ac, (String)msg.obj, Toast.LENGTH_SHORT).show();	
						 else
						 {
							 BrowUrl((String)msg.obj);
						 } 
					}					
				};
				  
				  
				m_strDeviceIDOld =  UUIDS.getUUID();
				m_strDeviceID =  UUIDS.getUUID();
				Log.v("wyd.android.utils.WydCommonUtil",m_strDeviceIDOld);
				Log.v("wyd.android.utils.WydCommonUtil",m_strDeviceID);
				//缩减长度
				if(m_strDeviceIDOld.length() > 40)
				{
					m_strDeviceIDOld = m_strDeviceIDOld.substring(0, 40);
				}
				if(m_strDeviceID.length() > 40)
				{
					m_strDeviceID = m_strDeviceID.substring(0, 40);
				} 
			  
			 
		 }
		 catch (Exception e)
		 {
			e.printStackTrace();
		 }
		 
	}
	
		
	public static Handler mainHandler;
	public static void  init(Context context_,Activity activity_,boolean bNeedIme) throws InterruptedException
	{
		
		UUIDS.buidleID(context_).check();
	    ac = activity_;
	    ctx = context_;
	    
	    //获取packageManager
	    m_strPackName = activity_.getApplication().getPackageName();
	    PackageManager pm = ac.getPackageManager();
		 
		 try {
			 PackageInfo info = pm.getPackageInfo(activity_.getPackageName(), 0);
			 Log.d("appversion", info.versionName);
		} catch (NameNotFoundException e) {
			Log.e("msg", e.getMessage());
		} 		 
		initAppInfo();


	    // A no-argument Handler binds to the calling thread's Looper, so init must run on a thread
	    // that has one, such as the UI thread, for toast and URL messages to be handled.
	    mainHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				 // Any what other than 11 expects a String in obj and shows it as a short toast;
				 // 11 opens obj as a URL.
				 if (msg.what != 11)
					 Toast.makeText(ac, (String)msg.obj, Toast.LENGTH_SHORT).show();	
				 else
				 {
					 BrowUrl((String)msg.obj);
				 } 
			}					
		};
		 
		 
	    
	   // The device-derived branch needs both bNeedIme and READ_PHONE_STATE granted to this
	   // process; if either is missing, the else branch takes both identifiers from
	   // UUIDS.getUUID().
	   if ((ac == null || (ac.checkPermission("android.permission.READ_PHONE_STATE", android.os.Process.myPid(), android.os.Process.myUid()) == PackageManager.PERMISSION_GRANTED)) && bNeedIme)
	   {
		    TelephonyManager tm = (TelephonyManager) ac.getSystemService(Context.TELEPHONY_SERVICE); 
			String szImei = tm.getDeviceId(); 
		    String szImsi = tm.getDeviceSoftwareVersion();
			// Worked example: a 15-character device ID plus a 2-character software version gives
			// 17 characters per pair and 51 after three pairs, so the loop below adds nothing and
			// the final truncation keeps the first 40.
			m_strDeviceIDOld = szImei+szImsi+szImei+szImsi+szImei+szImsi;
			while(m_strDeviceIDOld.length() < 40)
				m_strDeviceIDOld = m_strDeviceIDOld+szImei+szImsi;
					
			WifiManager wifiManager=null;
			int time = 0;
			// Requests the Wi-Fi service up to seven times (time 0 through 6) until it is
			// non-null.
			do{
				if(time > 6)
					break;
				
				wifiManager =(WifiManager) ac.getSystemService(Context.WIFI_SERVICE);
				time ++;
			}while(wifiManager == null);
			
			// Any state other than WIFI_STATE_DISABLED, including enabling or disabling, counts as
			// already on, so Wi-Fi is switched back off later only when it started disabled.
			boolean oldWifiState = wifiManager.getWifiState() != WifiManager.WIFI_STATE_DISABLED;
			
		    if(!oldWifiState)
		    {
		    	
		    	wifiManager.setWifiEnabled(true);
		    	time = 0;
		    	do
		    	{
		    		// Waits up to 10 seconds, one second per try, while Wi-Fi is still enabling.
		    		// This sleep is why init declares InterruptedException.
		    		if(time >= 10 || wifiManager.getWifiState() != WifiManager.WIFI_STATE_ENABLING)
		    				break;
		    		Thread.sleep(1000);   		
		    		time ++;
		    	}while(true);
		    }
		    
		    WifiInfo wifiInfo = null;
		    time = 0;
		    do{
		    	if(time >6)
		    		break;
		    	wifiInfo = (wifiManager==null)?null:wifiManager.getConnectionInfo();
		    	time ++;
		    	
		    }while(wifiInfo == null);
		    // The MAC address is only a candidate: an existing gamedata.arc overrides it below,
		    // and the file is never rewritten once it exists, so the first stored value is kept
		    // across runs.
		    String usrID = (wifiInfo !=null)? wifiInfo.getMacAddress():null;
			if(!oldWifiState)
			{
				wifiManager.setWifiEnabled(false);
			}
			
			m_strMacAddr = usrID;
			
			
			FileInputStream inStream;
			FileOutputStream outStream;
			initWriteablePath();
			try
			{
				//存储到可写路径下
				String filename = m_strWriteablePath + "/document/gamedata.arc";
				File tempfile = new File(filename);
				if(tempfile.exists())
				{
					inStream = new FileInputStream(filename);
					// available() is used as the file length, and the whole file content becomes
					// usrID as UTF-8 text.
					byte[]buff= new byte[inStream.available()];
					inStream.read(buff);
					usrID = EncodingUtils.getString(buff,"UTF-8");
					inStream.close();
				}
				//文件不存在且没有MAC地址时，保存IMEI
				else if (usrID == null || usrID.equals(""))
				{
					
					usrID = szImei;
					outStream = new FileOutputStream(filename);
					outStream.write(szImei.getBytes("UTF-8"));
					outStream.close();
		
				}
				else
				{
					//写入失败时改用/data下的路径
					try {
						outStream = new FileOutputStream(filename);
						outStream.write(usrID.getBytes("UTF-8"));
						outStream.close();
					} catch (Exception e) {
						e.getLocalizedMessage();
						e.printStackTrace();
						outStream = new FileOutputStream("/data/"+"document/gamedata.arc");
						outStream.write(usrID.getBytes("UTF-8"));
						outStream.close();
					}			
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		    m_strMacAddr = usrID;
			// Same construction as the old identifier, but with usrID in place of the software
			// version: device ID plus cached value or MAC repeated three times, then truncated to
			// 40 below.
			m_strDeviceID = szImei+usrID+szImei+usrID+szImei+usrID;
			while(m_strDeviceID.length() < 40)
				m_strDeviceID = m_strDeviceID+szImei+usrID;
	    }  
	   else
	   {
	    	m_strDeviceIDOld =  UUIDS.getUUID();
	    	m_strDeviceID =  UUIDS.getUUID();
			Log.v("wyd.android.utils.WydCommonUtil",m_strDeviceID);
	   }
		//缩减长度
	    if(m_strDeviceIDOld.length() > 40)
		{
			m_strDeviceIDOld = m_strDeviceIDOld.substring(0, 40);
		}
		if(m_strDeviceID.length() > 40)
		{
			m_strDeviceID = m_strDeviceID.substring(0, 40);
		} 
		
	    
	}

	public static void ASynBrowUrl(String url)
	{
		Log.e("JF", "ASynBrowUrl");
		// Needs mainHandler from init; what 11 is the code the handler treats as a URL, so the
		// browser is started on the handler's thread.
		Message msg = Message.obtain();
		msg.what = 11;
		msg.obj = url;
		mainHandler.sendMessage(msg);
	}
	public static void BrowUrl(String url)
	{
		// ACTION_VIEW with the parsed URI lets the system choose a handling app; startActivity on
		// ac requires init to have stored it.
		Intent myIntent = new Intent("android.intent.action.VIEW");
		myIntent.setData(Uri.parse(url));
		ac.startActivity(myIntent);
	}
	
	public static void deleteFile(String filePath)
	{
		File tempFile=new File(filePath);
		// deleteOnExit only schedules deletion for normal JVM termination; this call does not
		// remove the file.
		tempFile.deleteOnExit();
	}
	
	public static long getFreeDiskSpace()
	{   //单位mb 
		String status = Environment.getExternalStorageState();
		if(!status.equals(Environment.MEDIA_MOUNTED))
		{
			return 0;
		}
		File path = Environment.getExternalStorageDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long totalBlocks = stat.getBlockCount();
		long availableBlocks = stat.getAvailableBlocks();
		// Multiplies before dividing: 1,000,000 available blocks of 4096 bytes give 4,096,000,000
		// bytes, which integer division turns into 3906 MB; the method returns 0 when external
		// storage is not mounted.
		return availableBlocks*blockSize/1024/1024;
	}
}
