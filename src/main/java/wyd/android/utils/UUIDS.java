/*
 * Gives the app one device id and keeps copies of it so it can be recovered after the app's
 * preferences are cleared. The id lives in private SharedPreferences and, when storage permissions
 * allow, in files under the public Android, DCIM and Download folders and in the app's cache
 * directory. buidleID creates the shared instance and sets the storage flag, check() finds or
 * creates the id and writes out the copies, and getUUID() reads it back. getUUID only returns a
 * stored id after check() has run, because check() is what sets the static preferences field.
 */
package wyd.android.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Process;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.UUID;

public class UUIDS {
	private static final String TAG = UUIDS.class.getName();
	private static final String DEFAULT_NAME = "local_system_device_id";
	private static final String DEFAULT_DEVICE_ID = "default_device_id";
	//Android/local_system_device_id
	private final static String FILE_ANDROID = Environment.getExternalStoragePublicDirectory("Android")
			+ File.separator + DEFAULT_NAME;
	
	private final static String FILE_DCIM = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
			+ File.separator + DEFAULT_NAME;
	
	private final static String FILE_DOWNLOAD_CACHE = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
			+ File.separator + DEFAULT_NAME;
	
	/**
	 * Holds the single instance; volatile so the double-checked creation in buidleID hands other
	 * threads a fully built object.
	 */
	private static volatile UUIDS device = null;
	private static final String DEFAULT_FILE_NAME = DEFAULT_NAME;
	/**
	 * Static and set only inside check(); while it is null, getUUID cannot reach the stored id.
	 */
	private static SharedPreferences preferences = null;
	private Context context;
	private String uuid = null;
	private static boolean isDebug = false;
	/**
	 * Decides whether every check*File and save*File method touches the file system; when false
	 * they return null or do nothing.
	 */
	public static boolean isCanUseExtStorage = false;
	
	public UUIDS(Context context) {
		this.context = context;
	}

	/**
	 * buidleID(Context)->check()->getUUID()
	 */
	public static UUIDS buidleID(Context context) {
		UUIDS_OLD.buidleID(context);
		if (device == null) {
			synchronized (UUIDS.class) {
				// Only the context from the first call is kept; contexts passed on later calls are
				// not stored.
				if (device == null) {
					device = new UUIDS(context);
				}
			}
		}
		String[] permissions = new String[]{
				"android.permission.WRITE_EXTERNAL_STORAGE",
        		"android.permission.READ_EXTERNAL_STORAGE"};
		// The flag is worked out again on each call, so it replaces any value set earlier through
		// setIsCanUseExtStorage.
		boolean flag = true;
		for(int i=0;i<permissions.length;i++){
			// Both permissions must be granted, or external-storage reads and writes are all
			// skipped.
			if(context.checkPermission(permissions[i], Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED){
				flag = false;
			}
		}
		isCanUseExtStorage = flag;
		return device;
	}

	public static String getUUID() {
		// A non-empty id from UUIDS_OLD takes priority over anything this class stores.
		String olduuid = UUIDS_OLD.getUUID();
		if (olduuid != null && !olduuid.isEmpty()){
			Log.d(TAG, "have old uuid, return uuid:" + olduuid);
			return olduuid;
		}
		if (preferences == null) {
			Log.d(TAG, "Please check the UUIDS.buidleID in Application (this).Check ()");
			
			// 重新使用切割生产uuid
			return UUIDS.getSplitUUID();
		}
		// When the key is missing, a new random id is returned; it is not saved, so the next call
		// returns a different one.
		return preferences.getString(DEFAULT_DEVICE_ID, UUIDS.getSplitUUID());
	}
	
	/**
	 * Builds a UUID-shaped string whose segments come from different random UUIDs. A random UUID
	 * string splits on "-" into 5 parts of 8, 4, 4, 4 and 12 characters, so size is 5. Part i is
	 * taken from a newly generated UUID on pass i, giving the same 8-4-4-4-12 layout of 36
	 * characters.
	 */
	public static String getSplitUUID() {
		try {
			String temp_uuid = UUID.randomUUID().toString();
			
			String[] split_temp_uuid = temp_uuid.split("-");
			int size= split_temp_uuid.length;
			// Guard for a string without dashes; the unchanged random UUID is returned.
			if (size <= 1) {
				return temp_uuid;
			}
			
			LLog(TAG + "\tgetSplitUUID\tcreate split UUID");
			
			String result_uuid = "";
			
			for (int i=0; i<size; i++) {
				
				String tmp = UUID.randomUUID().toString();
				LLog("\n" + TAG + "\tgetSplitUUID\ttemp_uuid\t" + i +"\t" + tmp);
				
				String[] spt = tmp.split("-");
				
				// Indexing spt[i] works because each random UUID string has as many segments as
				// the first one.
				result_uuid  += spt[i];
				if (i < (size-1)) {
					result_uuid += "-";
				}				
			}
			
			LLog("\n" + TAG + "\tgetSplitUUID\tresult_uuid = " + result_uuid + "\n");
			
			return result_uuid;
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Reached only when an exception was caught above; a plain random UUID is returned.
		return UUID.randomUUID().toString();
	}
	
	private static void LLog(String content) {
		if (!isDebug) {
			return;
		}
		System.out.print(content);
	}
	
	public static void setDebug(boolean debug) {
		isDebug = debug;
	}
	
	public static void setIsCanUseExtStorage(boolean isCanUse){
		isCanUseExtStorage = isCanUse;
	}
	
	public static boolean getIsCanUseExtStorage(){
		return isCanUseExtStorage;
	}
	
	private String createUUID() {
		// 重新使用切割生产uuid
		
		return UUIDS.getSplitUUID();
	}

	/**
	 * Runs only if preferences hold no id: each file copy is tried in order (Android, DCIM,
	 * Download, cache), the first non-null value is used, and a new id is created if none is
	 * found. The id is then written to all copies and committed to preferences. When preferences
	 * already hold an id, only the file copies that are missing are written again. Any exception
	 * is printed, and uuid may be left unset.
	 */
	public void check() {
		try{			
			UUIDS_OLD.buidleID(this.context).check();
			preferences = context.getSharedPreferences(DEFAULT_FILE_NAME,
					Context.MODE_PRIVATE);
			uuid = preferences.getString(DEFAULT_DEVICE_ID, null);// 如果没有存当前uuid
			if (null == uuid) {
				Log.d(TAG, "this.uuid == null");
				uuid = checkAndroidFile();
				if(null == uuid){
					Log.d(TAG, "check::checkAndroidFile~~~~~this.uuid == null");
					uuid = checkDCIMFile();
				}
				if(null == uuid){
					Log.d(TAG, "check::checkDCIMFile~~~~~this.uuid == null");
					uuid = checkDownloadCacheFile();
				}
				if(null == uuid){
					Log.d(TAG, "check::checkDownloadCacheFile~~~~~this.uuid == null");
					uuid = checkExternalCacheFile();
				}
				// File contents shorter than 30 characters are treated as missing; a full UUID
				// string has 36 characters, so a truncated or garbled copy is replaced.
				if((null == uuid) || uuid.length()<30){
					Log.d(TAG, "check::checkExternalCacheFile~~~~~this.uuid == null");
					uuid = createUUID();
				}
				
				// Every file copy is overwritten with the chosen id, even the one it was just read
				// from.
				if (isCanUseExtStorage) {
					saveAndroidFile(uuid);// 保存到SD卡
					saveDCIMFile(uuid);// 保存到SD卡
					saveDownloadCacheFile(uuid);// 保存到SD卡
					saveExternalCacheFile(uuid);// 保存到SD卡
				}
				Log.d(TAG, "new devices,create only id:" + uuid);
				SharedPreferences.Editor editor = preferences.edit();
				editor.putString(DEFAULT_DEVICE_ID, uuid);
				// commit() writes synchronously, so the id is on disk before check() returns.
				editor.commit();
				Log.d(TAG, "save uuid SharePref:" + uuid);
			}else{
				Log.d(TAG, "this.uuid != null");
				// Copies that are present but hold a different value are left as they are; only
				// missing or unreadable copies are written.
				if (isCanUseExtStorage) {
					if(null == checkAndroidFile()){
						saveAndroidFile(uuid);// 保存到SD卡
					}
					if(null == checkDCIMFile()){
						saveDCIMFile(uuid);// 保存到SD卡
					}
					if(null == checkDownloadCacheFile()){
						saveDownloadCacheFile(uuid);// 保存到SD卡
					}
					if(null == checkExternalCacheFile()){
						saveExternalCacheFile(uuid);// 保存到SD卡
					}
				}
			}
			Log.d(TAG, "result uuid:" + uuid);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	// 存储至 /Android对应的文件内
	private String checkAndroidFile() {
		if (!isCanUseExtStorage) {
			return null;
		}
		Log.i("dandandao","checkAndroidFile");
		BufferedReader br = null;
		try {
			File androidFile = new File(FILE_ANDROID);
			br = new BufferedReader(new FileReader(androidFile));
			// Only the first line is used; an empty file gives null, and a missing file throws and
			// is caught, which also gives null.
			return br.readLine();
		} catch (Exception e) {
			// no stored id readable
		} finally {
			if (null != br) {
				try {
					br.close();
					br = null;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	/**
	 * 存储文件 /Android/local_system_device_id;内容中保存着uuid
	 */
	private void saveAndroidFile(String f_uuid) {
		if (!isCanUseExtStorage) {
			return;
		}
		Log.i(TAG,"saveAndroidFile");
		try {
			File androidFile = new File(FILE_ANDROID);
			Log.i("dandandao","saveAndroidFile" + androidFile.toString());
			// FileWriter replaces any existing content; if the parent folder is missing it throws,
			// and the exception is caught and printed.
			try (FileWriter fw = new FileWriter(androidFile)) {
				fw.write(f_uuid);
				fw.flush();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 存储至 /DCIM对应的文件内
	private String checkDCIMFile() {
		if (!isCanUseExtStorage) {
			return null;
		}
		Log.i("dandandao","checkDCIMFile");
		BufferedReader br = null;
		try {
			File androidFile = new File(FILE_DCIM);
			br = new BufferedReader(new FileReader(androidFile));
			return br.readLine();
		} catch (Exception e) {
			// no stored id readable
		} finally {
			if (null != br) {
				try {
					br.close();
					br = null;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	/**
	 * 存储文件 /DCIM/local_system_device_id;内容中保存着uuid
	 */
	private void saveDCIMFile(String f_uuid) {
		try {
			if (!isCanUseExtStorage) {
				return;
			}
			Log.i(TAG,"saveDCIMFile");
			File androidFile = new File(FILE_DCIM);
			Log.i("dandandao","saveDCIMFile " + androidFile.toString());
			try (FileWriter fw = new FileWriter(androidFile)) {
				fw.write(f_uuid);
				fw.flush();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 存储至 Download Cache 对应的文件内
	private String checkDownloadCacheFile() {
		if (!isCanUseExtStorage) {
			return null;
		}
		Log.i("dandandao","checkDownloadCacheFile");
		BufferedReader br = null;
		try {
			File androidFile = new File(FILE_DOWNLOAD_CACHE);
			br = new BufferedReader(new FileReader(androidFile));
			return br.readLine();
		} catch (Exception e) {
			// no stored id readable
		} finally {
			if (null != br) {
				try {
					br.close();
					br = null;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	/**
	 * 存储文件 Download Cache/local_system_device_id;内容中保存着uuid
	 */
	private void saveDownloadCacheFile(String f_uuid) {
		try {
			if (!isCanUseExtStorage) {
				return;
			}
			Log.i(TAG,"saveDownloadCacheFile");
			File androidFile = new File(FILE_DOWNLOAD_CACHE);
			Log.i("dandandao","saveDownloadCacheFile:" + androidFile.toString());
			try (FileWriter fw = new FileWriter(androidFile)) {
				fw.write(f_uuid);
				fw.flush();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static boolean IsExistSDCard(){
		// Applies to the fallback internal cache directory as well, so neither cache read nor
		// cache write happens unless external storage is mounted.
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			return true;
		}
		return false;
	}
	
	// 读取应用缓存目录（优先外部缓存）中的 local_system_device_id
	private String checkExternalCacheFile() {		
		if (!isCanUseExtStorage) {
			return null;
		}
		Log.i(TAG,"checkExternalCacheFile");
		if(null == this.context){
			Log.i(TAG,"checkExternalCacheFile:this.context is null");
			return null;
		}
		
		if(!IsExistSDCard()){
			Log.i(TAG,"checkExternalCacheFile:  --!IsExistSDCard");
			return null;
		}
		
		BufferedReader br = null;
		try {
			File externalCacheDir;
			// The external cache directory is used only if it is non-null and exists; otherwise
			// the internal cache directory is used.
			if(null != this.context.getExternalCacheDir() && this.context.getExternalCacheDir().exists()){
				externalCacheDir = this.context.getExternalCacheDir();
			}else{
				externalCacheDir = this.context.getCacheDir();
			}
			if(null == externalCacheDir){
				Log.i(TAG,"checkExternalCacheFile:  getExternalCacheDir null");
				return null;
			}
			// Builds the same path that saveExternalCacheFile writes to, so the read finds what
			// was saved.
			String filePath = externalCacheDir.getAbsolutePath()+File.separator+DEFAULT_NAME;
			File androidFile = new File(filePath);
			br = new BufferedReader(new FileReader(androidFile));
			return br.readLine();
		} catch (Exception e) {
			// no stored id readable
		} finally {
			if (null != br) {
				try {
					br.close();
					br = null;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	/**
	 * 存储文件 缓存目录/local_system_device_id;内容中保存着uuid
	 */
	private void saveExternalCacheFile(String f_uuid) {
		if (!isCanUseExtStorage) {
			return;
		}
		Log.i(TAG,"saveExternalCacheFile");
		if(null == this.context){
			Log.i(TAG,"saveExternalCacheFile:this.context is null");
			return;
		}
		
		if(!IsExistSDCard()){
			Log.i(TAG,"saveExternalCacheFile:  --!IsExistSDCard");
			return;
		}
		
		try {
			File externalCacheDir;
			// Chooses the directory the same way checkExternalCacheFile does, so writes and reads
			// meet at one path as long as storage state stays the same.
			if(null != this.context.getExternalCacheDir() && this.context.getExternalCacheDir().exists()){
				externalCacheDir = this.context.getExternalCacheDir();
			}else{
				externalCacheDir = this.context.getCacheDir();
			}
			if(null == externalCacheDir){
				Log.i(TAG,"saveExternalCacheFile:  getExternalCacheDir null");
				return;
			}
			String filePath = externalCacheDir.getAbsolutePath()+File.separator+DEFAULT_NAME;
			File androidFile = new File(filePath);
			Log.i(TAG,"saveExternalCacheFile:" + androidFile.toString());
			try (FileWriter fw = new FileWriter(androidFile)) {
				fw.write(f_uuid);
				fw.flush();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
