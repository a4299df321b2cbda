/*
 * Keeps one device identifier string in a private SharedPreferences file and mirrors it into plain
 * files under the public Android, DCIM and Download directories and the app's cache directory.
 * buidleID creates or returns the single shared instance and refreshes the static
 * storage-permission flag. check() must run after that, or getUUID() returns null. check() looks
 * first in the preferences, then in each file in a fixed order, and takes the first value it
 * finds. When storage permission is held it writes that value back to every file location, and it
 * stores the value in the preferences if it came from a file.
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

public class UUIDS_OLD {

	private static final String TAG = UUIDS_OLD.class.getName();
	/**存设备id的sharepref的名字*/
	private static final String DEFAULT_NAME = "system_device_id";
	/**存设备id的文件名*/
	private static final String DEFAULT_FILE_NAME = "system_device_id";

	/**存的sharepref里的设备id的key*/
	private static final String DEFAULT_DEVICE_ID = "dervice_id";

	/**
	 * Single shared instance built lazily by buidleID; the Context passed on the first call is the
	 * one kept for all later work.
	 */
	private static UUIDS_OLD device;
	/**
	 * Set only by check(); while it is null getUUID() reports no id, so it also marks whether
	 * check() has run.
	 */
	private static SharedPreferences preferences = null;
	
	private static boolean isDebug = false;
	//Android
	private static final String FILE_ANDROID = Environment.getExternalStoragePublicDirectory("Android")+File.separator+DEFAULT_FILE_NAME;
	//DCIM
	private static final String FILE_DCIM = Environment.getExternalStoragePublicDirectory("DCIM")+File.separator+DEFAULT_FILE_NAME;
	/**下载缓存目录下*/
	private static final String FILE_DOWNLOAD_CACHE = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)+File.separator+DEFAULT_FILE_NAME;
	private Context context;
	private String uuid;
	//是否可以读取外部存储
	public static boolean isCanUseExtStorage = false;
	/**
	 * Public constructor, but buidleID keeps its own instance; an object built here still shares
	 * the static preferences and permission flag.
	 */
	public UUIDS_OLD(Context context) {
		this.context = context;
	}

	/**
	 * 
	 * @param context 建议传ApplicationContext
	 * @return
	 */
	public static UUIDS_OLD buidleID(Context context) {
		// Double-checked creation under the class lock, so concurrent first calls make one
		// instance; later calls ignore their context for the instance but still use it for the
		// permission check below.
		if (device == null) {
			synchronized (UUIDS_OLD.class) {
				if (device == null) {
					device = new UUIDS_OLD(context);
				}
			}
		}
		// Both the read and the write storage permissions must be granted for the flag to be true;
		// a single denial sets it false.
		String[] r = new String[] {
				"android.permission.WRITE_EXTERNAL_STORAGE",
				"android.permission.READ_EXTERNAL_STORAGE" };
		boolean isOK = true;
		for (int i = 0; i < r.length; i++) {
			int perm = context.checkPermission(r[i], Process.myPid(),
					Process.myUid());
			if (perm != PackageManager.PERMISSION_GRANTED)
				isOK = false;
		}
		// Written on every call, so the flag reflects the permissions at the latest buidleID call;
		// check() and every file helper read it afterwards.
		isCanUseExtStorage = isOK;
		return device;
	}

	/**
	 * 获取设备id
	 * 注意 未运行check()时返回null
	 * @return
	 */
	public static String getUUID() {
		if (preferences == null) {
			Log.d(TAG, "Please check the UUIDS_OLD.buidleID in Application (this).Check ()");
			return null;
		} else {
			// Returns null if check() found no id, since the key is then never written.
			return preferences.getString(DEFAULT_DEVICE_ID, null);
		}
	}
	/**
	 * 生成随机的UUID
	 * @return
	 */
	private String createUUID() {
		// Random version 4 UUID in the usual 36-character hyphenated text form.
		return UUID.randomUUID().toString();
	}
	
	/**
	 * 验证存不存id
	 */
	public void check() {
		// Opens the preference file in private mode and assigns the static field, which is what
		// lets getUUID() answer.
		preferences = context.getSharedPreferences(DEFAULT_NAME,Context.MODE_PRIVATE);
		uuid = preferences.getString(DEFAULT_DEVICE_ID, null);//然后从shareperference里面取
		// Lookup order is the Android directory, DCIM, Downloads, then the cache directory; each
		// later step runs only while uuid is still null, so the first location holding a line
		// wins. For example, with no preference value and a line only in the DCIM file, the DCIM
		// value is used and copied to all four locations.
		if (uuid == null) {//如果没有查到存在的uuid_old
			Log.d(TAG, "this.uuid == null");
			
			//------------------Android----------------------
			uuid = checkAndroidFile();
			if (uuid == null) {
				Log.d(TAG, "this.uuid == null  =====>   checkAndroidFile");
				
				//------------------DCIM----------------------
				uuid = checkDCIMFile();
			}
			if (uuid == null) {
				Log.d(TAG, "this.uuid == null  =====>   checkDCIMFile");
				
				//------------------Download----------------------
				uuid = checkDownloadCacheFile();
			}
			if (uuid ==null) {
				Log.d(TAG, "this.uuid == null  =====>   checkDownloadCacheFile");
				
				//------------------ExternalCache----------------------
				uuid = checkExternalCacheFile();
			}
			// When every source is empty nothing is saved, and the preference key stays unset.
			if (uuid ==null) {
				Log.d(TAG, "this.uuid == null  =====>   checkExternalCacheFile");
			}else {
				Log.d(TAG, "this.uuid != null  "+0);
				// Rewrites all four file copies so any that were missing or held another value now
				// match the found one.
				if (UUIDS_OLD.isCanUseExtStorage) {
					saveAndroidFile(uuid);
					saveDCIMFile(uuid);
					saveDownloadCacheFile(uuid);
					saveExternalCacheFile(uuid);					
				}
				// commit() writes synchronously, so getUUID() sees the value as soon as check()
				// returns.
				SharedPreferences.Editor editor = preferences.edit();
				//把uuid_old存进sharepref
				editor.putString(DEFAULT_DEVICE_ID, uuid);
				editor.commit();
				Log.d(TAG, "save uuid_old SharePref:"+uuid);
			}
			
		}else {
			Log.d(TAG, "this.uuid != null  "+1);
			// The preference already held a value; it is still pushed to every file so deleted or
			// overwritten copies are recreated.
			if (UUIDS_OLD.isCanUseExtStorage) {
				saveAndroidFile(uuid);
				saveDCIMFile(uuid);
				saveDownloadCacheFile(uuid);
				saveExternalCacheFile(uuid);
			}
		}
		Log.d(TAG, "result uuid_old:"+(uuid == null?"null":uuid));
	}
	
	/**
	 * 从文件获取uuid
	 * @return
	 */
	private String checkAndroidFile(){
		// Without permission this returns null, so check() falls through to the next location.
		if (!isCanUseExtStorage) {
			return null;
		}
		Log.i("dandandao", "checkAndroidFile");
		BufferedReader reader = null;
		try {
			/* 
			 * 从文件获取uuid
			 */
			File file = new File(FILE_ANDROID);
			reader = new BufferedReader(new FileReader(file));
			// Only the first line is taken; a missing file throws and yields null, and an empty
			// file also gives null.
			return reader.readLine();
	        } catch (Exception e) {  
	            return null;
	        } finally {
	        	// Closing sits in finally so the reader is released on both the return path and
	        	// the exception path.
	        	if (reader != null) {
					try {
						reader.close();
					} catch (Exception e2) {
						e2.printStackTrace();
					}
				}
	        }  
		
	}
	/**
	 * 把uuid存到文件
	 * @param uuid
	 */
	private void saveAndroidFile(String uuid) {
		if (!isCanUseExtStorage) {
			return;
		}
		Log.i(TAG, "saveAndroidFile");
		try {
			  
			/*
			 * 把uuid存到外部存储
			 */
			File file = new File(FILE_ANDROID);
			Log.i("dandandao", "saveAndroidFile"+file.toString());
			// FileWriter truncates any existing file, so it holds just this id with no line break,
			// which readLine in the matching check method reads back whole.
			try (FileWriter fileWriter = new FileWriter(file)) {
				fileWriter.write(uuid);
				fileWriter.flush();
			}
		
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}
	
	
	/**
	 * 从文件获取uuid
	 * @return
	 */
	private String checkDCIMFile(){
		if (!isCanUseExtStorage) {
			return null;
		}
		Log.i("dandandao", "checkDCIMFile");
		BufferedReader reader = null;
		try {
			/* 
			 * 从文件获取uuid
			 */
			File file = new File(FILE_DCIM);
			reader = new BufferedReader(new FileReader(file));
			return reader.readLine();
	        } catch (Exception e) {  
	            return null;
	        } finally {
	        	if (reader != null) {
					try {
						reader.close();
					} catch (Exception e2) {
						e2.printStackTrace();
					}
				}
	        }  
		
	}
	/**
	 * 把uuid存到文件
	 * @param uuid
	 */
	private void saveDCIMFile(String uuid) {
		try {
			
			// The permission test sits inside the try here, with the same effect as in the other
			// savers: an early return and no write.
			if (!isCanUseExtStorage) {
				return;
			}
			Log.i(TAG, "saveDCIMFile");  
			/*
			 * 把uuid存到外部存储
			 */
			File file = new File(FILE_DCIM);
			Log.i("dandandao", "saveDCIMFile "+file.toString());
			try (FileWriter fileWriter = new FileWriter(file)) {
				fileWriter.write(uuid);
				fileWriter.flush();
			}
		
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}
	
	
	/**
	 * Same read pattern as checkAndroidFile, against the Download directory path.
	 */
	private String checkDownloadCacheFile(){
		if (!isCanUseExtStorage) {
			return null;
		}
		Log.i("dandandao", "checkDownloadCacheFile");
		BufferedReader reader = null;
		try {
			/* 
			 * 从文件获取uuid
			 */
			File file = new File(FILE_DOWNLOAD_CACHE);
			reader = new BufferedReader(new FileReader(file));
			return reader.readLine();
	        } catch (Exception e) {  
	            return null;
	        } finally {
	        	if (reader!=null) {
					try {
						reader.close();
					} catch (Exception e2) {
						e2.printStackTrace();
					}
				}
	        }  
		
	}
	/**
	 * 把uuid存到文件
	 * @param uuid
	 */
	private void saveDownloadCacheFile(String uuid) {
		try {
			
			if (!isCanUseExtStorage) {
				return;
			} 
			Log.i(TAG, "saveDownloadCacheFile");
			/*
			 * 把uuid存到外部存储
			 */
			File file = new File(FILE_DOWNLOAD_CACHE);
			Log.i("dandandao", "saveDownloadCacheFile:"+file.toString());
			try (FileWriter fileWriter = new FileWriter(file)) {
				fileWriter.write(uuid);
				fileWriter.flush();
			}
		
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}

	
	//-----------------ExternalCacheFile----------------------------
	
	/**
	 * 判断sd卡是否被挂载
	 */
	public static boolean IsExistSDCard() {  
		// Only MEDIA_MOUNTED counts; states such as read-only mounted or removed give false.
		if (Environment.getExternalStorageState().equals(  
	                       Environment.MEDIA_MOUNTED)) {  
	           return true;  
	       } else  
	           return false;  
	}
	/**
	 * 从文件获取uuid
	 * @return
	 */
	private String checkExternalCacheFile(){
		if (!isCanUseExtStorage) {
			return null;
		}
		Log.i(TAG, "checkExternalCacheFile");
		if (context == null) {
			Log.i(TAG, "checkExternalCacheFile:this.context is null");
			return null;
		}
		// The mounted test applies even when the code later falls back to the internal cache
		// directory, so an unmounted card skips this location entirely.
		if (!IsExistSDCard()) {
			Log.i(TAG, "checkExternalCacheFile:  --!IsExistSDCard");
			return null;
		}
		BufferedReader reader = null;
		try {
			/* 
			 * 从缓存目录的文件获取uuid
			 */
			File cacheDir;
			// Uses the external cache directory when it exists and otherwise the internal one;
			// check and save use the same rule, so they normally resolve to the same file.
			if (context.getExternalCacheDir() != null
					&& context.getExternalCacheDir().exists()) {
				cacheDir = context.getExternalCacheDir();
			} else {
				cacheDir = context.getCacheDir();
			}
			if (cacheDir == null) {
				Log.i(TAG, "checkExternalCacheFile:  getExternalCacheDir null");
				return null;
			}
			String fileName = cacheDir.getAbsolutePath() + File.separator + DEFAULT_FILE_NAME;
			File file = new File(fileName);
			reader = new BufferedReader(new FileReader(file));
			return reader.readLine();
	        } catch (Exception e) {  
	            return null;
	        } finally {
	        	if (reader != null) {
					try {
						reader.close();
					} catch (Exception e2) {
						e2.printStackTrace();
					}
				}
	        }  
		
	}
	/**
	 * 把uuid存到文件
	 * @param uuid
	 */
	private void saveExternalCacheFile(String uuid) {
		if (!isCanUseExtStorage) {
			return;
		}
		Log.i(TAG, "saveExternalCacheFile");
		// The context is tested because this location, unlike the fixed public paths, depends on
		// it.
		if (context == null) {
			Log.i(TAG, "saveExternalCacheFile:this.context is null");
			return;
		}
		if (!IsExistSDCard()) {
			Log.i(TAG, "saveExternalCacheFile:  --!IsExistSDCard");
			return;
		}
		try {
			/*
			 * 把uuid存到缓存目录
			 */

			File cacheDir;
			if (context.getExternalCacheDir() != null
					&& context.getExternalCacheDir().exists()) {
				cacheDir = context.getExternalCacheDir();
			} else {
				cacheDir = context.getCacheDir();
			}
			if (cacheDir == null) {
				Log.i(TAG, "saveExternalCacheFile:  getExternalCacheDir null");
				return;
			}
			String fileName = cacheDir.getAbsolutePath() + File.separator + DEFAULT_FILE_NAME;
			File file = new File(fileName);
			Log.i(TAG, "saveExternalCacheFile:"+file.toString());
			try (FileWriter fileWriter = new FileWriter(file)) {
				fileWriter.write(uuid);
				fileWriter.flush();
			}
		
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}

}
