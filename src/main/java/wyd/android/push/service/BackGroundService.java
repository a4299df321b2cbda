/*
 * Runs a worker thread that, about once a minute, broadcasts a heartbeat, hands the start intent's
 * FILEPATH and the files directory to HttpDownloadUtil, parses WydNotice.xml from that directory,
 * seeds a task record per Android notice, and shows the notices that are due. The download reports
 * back through a Handler made on the main thread, and the worker polls the volatile isDownloading
 * flag until a stop message clears it. Every step fetches the activity from WydPushInterface, so
 * they depend on init having set it; onStartCommand stops the service when it is null.
 */
package wyd.android.push.service;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.util.List;

import wyd.android.push.WydPushInterface;
import wyd.android.push.model.Filter;
import wyd.android.push.model.Notice;
import wyd.android.push.model.WydNotify;
import wyd.android.push.util.DataBaseUtil;
import wyd.android.push.util.DateTimeUtil;
import wyd.android.push.util.HttpDownloadUtil;
import wyd.android.push.util.MobileInfoUtil;
import wyd.android.push.util.NotificationUtil;
import wyd.android.push.util.NotifyParserUtil;

public class BackGroundService extends Service {
	private static final String TAG = "BackGroundService";
	/**
	 * Skips empty messages; a null message throws NullPointerException.
	 */
	private static final void printLog(String msg) {
		if(msg.length() > 0)
			Log.i(TAG, msg);
		return;
	}
	
	/**
	 * Parses the digit strings built by DateTimeUtil, e.g. "090507" gives 90507; a non-numeric
	 * string throws NumberFormatException.
	 */
	private int getIntValue(String str) {
		return Integer.parseInt(str);
	}
	
	/**
	 * The current worker, dropped by onDestroy. A worker checks that it is still the current one
	 * only at the top of each cycle, so it exits after the current cycle's sleeps finish, and a
	 * worker that a later start replaced exits too.
	 */
	private static volatile BackGroundThread threadBackGround;
	/**
	 * Replaced on every start command; onStartCommand runs on the main thread, so download
	 * messages are handled there while the worker thread waits on isDownloading.
	 */
	private Handler handler = null;
	/**
	 * Static so it survives across start commands; an intent without a FILEPATH extra sets it to
	 * null.
	 */
	private static String strFilePath = "";
	/**
	 * Written by the handler on the main thread and read by the worker's poll loop, hence
	 * volatile.
	 */
	private static volatile boolean isDownloading = false;
	/**
	 * Cleared at the start of each DownloadFile and set from the stop message's complete flag.
	 */
	private static boolean isDownloadComplete = false;
	
	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service can be started but not bound.
		printLog("onBind");
		return null;
	}
	@Override
	public void onCreate() {
		printLog("onCreate");
		super.onCreate();
	}
	@Override
	public void onDestroy() {
		printLog("onDestroy");
		super.onDestroy();
		threadBackGround = null;
	}
	@Override
	public void onStart(Intent intent, int startId) {
		printLog("onStart");
		super.onStart(intent, startId);
	}
	
	/**
	 * Returns Service's default result, which lets the system restart the service after its
	 * process is killed, leading to the null-intent case handled below.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		printLog("onStartCommand");
		// A sticky restart in a new process, where the game never called init, has no activity
		// to notify into, so the service stops instead of starting a worker.
		if(WydPushInterface.getInstance().getActivity() == null) {
			stopSelf();
			return START_NOT_STICKY;
		}
		// a sticky restart delivers a null intent; keep the previous path then
		if(intent != null)
			strFilePath = intent.getStringExtra("FILEPATH");
		
	    // Only types 1 and 4 change state; types 2 and 3 read a size and drop it.
	    handler = new Handler() {
    		@Override
    		public void handleMessage(Message msg) {
    			int iMsgType = msg.what;
    			Bundle data;
    			
    			// message types sent by HttpDownloadUtil: 1 start, 2 file size, 3 downloaded size, 4 stop
    			switch(iMsgType) {
	    			case 1:
    					printLog("MSGTYPE_HTTPDOWNLOAD_START");
    					data = msg.getData();
    					@SuppressWarnings("unused")
    					int iFileSize = data.getInt("size");
    					
    					isDownloading = true;
    					isDownloadComplete = false;
    					break;
    					
    				case 2:
    					printLog("MSGTYPE_HTTPDOWNLOAD_FILESIZE");
    					data = msg.getData();
    					@SuppressWarnings("unused")
    					int iTotalSize = data.getInt("size");
    					break;
    					
    				case 3:
    					printLog("MSGTYPE_HTTPDOWNLOAD_DOWNLOADSIZE");
    					data = msg.getData();
    					@SuppressWarnings("unused")
    					int iDownSize = data.getInt("size");
    					break;
    					
    				case 4:
    					printLog("MSGTYPE_HTTPDOWNLOAD_STOP");
    					data = msg.getData();
    					// A stop message without a complete flag reads as false, so the download
    					// counts as failed.
    					boolean bSuccess = data.getBoolean("complete");
    					isDownloading = false;
    					isDownloadComplete = bSuccess;
    					break;
	    				
    				default:
    					break;
    			}
    		}
	    };
		
		// A start command while the worker is alive keeps that one worker, so each notice is shown
		// and counted once.
		if(threadBackGround == null || !threadBackGround.isAlive()) {
			threadBackGround = new BackGroundThread();
			threadBackGround.start();
		}
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Logs and returns whether the worker from the latest start is alive.
	 */
	public boolean GetThreadState() {
		boolean bIsAlive = threadBackGround.isAlive();
		if(bIsAlive)
			printLog("Thread is alive");
		else
			printLog("Thread is dead");
		return bIsAlive;
	}
	
	/**
	 * One cycle sleeps a fixed 1 + 1 + 51 = 53 seconds, plus the download wait and any per-notice
	 * pauses inside Notify. An interrupt during one of these three sleeps ends the loop, while
	 * interrupts inside DownloadFile and Notify are only printed and the cycle goes on.
	 */
	class BackGroundThread extends Thread {
		@Override
		public void run() {
			super.run();
			try {
				printLog("Thread -> run");
				while(threadBackGround == this) {
					printLog("BackGroundThread is running");
					// 1. 向主程序发消息
					SendMsg();
					// 2. 下载通知文件XML到本地
					DownloadFile();
					sleep(1000);
					// 3. 解析XML任务文件，创建任务
					ParseFile();
					sleep(1000);
					// 4. 执行任务，向用户通知
					Notify();
					// 5. 休眠时间到之后再执行下一次任务
					sleep(1000 * 50 + 1000);
				}
			} catch(InterruptedException e) {
				e.printStackTrace();
			}
			printLog("BackGroundThread is exiting");
		}
	}
	
	/**
	 * Heartbeat sent once per cycle, before the download, with ID 5 and a fixed text.
	 */
	private void SendMsg() {
		Intent msgIntent = new Intent();
		msgIntent.setAction("wyd.action.backgroundservice.msg");
		msgIntent.putExtra("ID", 5);
		msgIntent.putExtra("MSG", "BackGroundService is running");
		sendBroadcast(msgIntent);
	}
	
	/**
	 * Blocks the worker, polling once a second, until a stop message arrives, then returns whether
	 * it completed. Without network it returns false at once and the cycle still goes on to
	 * ParseFile.
	 */
	public boolean DownloadFile() {
		printLog("Module: DownloadFile");
		Context appContext = WydPushInterface.getInstance().getActivity().getApplicationContext();
		isDownloadComplete = false;
		if(false == MobileInfoUtil.getNetState(appContext))
			return false;
		
		// Same directory as the application context's files dir, which is where ParseFile looks
		// for WydNotice.xml.
		File fTempDir = getFilesDir();
		printLog("FilePath: " + fTempDir.getPath());
		HttpDownloadUtil httpDownloadUtil = new HttpDownloadUtil(fTempDir, strFilePath);
		httpDownloadUtil.registerHandler(handler);
		// Set here, before the download starts, as well as on the start message, so the poll below
		// waits even if that message has not been handled yet. Only a type 4 stop message clears it.
		isDownloading = true;
		httpDownloadUtil.start();
		
		while(isDownloading)
		   	try {
    			BackGroundThread.sleep(1000);
    		} catch(InterruptedException e) {
    			e.printStackTrace();
    		}
			
		return isDownloadComplete;
	}
	
	/**
	 * Skips everything when today's yyyyMMdd lies outside the notify's start and end dates,
	 * inclusive. Otherwise a notice is shown only if it is non-null, the current time is inside
	 * its window, its filter names Android or is absent, its count is below target, and it has a
	 * message; each shown notice adds one to its execTime.
	 */
	public void Notify() {
		printLog("Module: Notify");
		Activity activity = WydPushInterface.getInstance().getActivity();
		
		WydNotify wydNotify = NotifyParserUtil.getInstance().getWydNotify();
		if(wydNotify == null)
			return;
		
		// 任务有效期
		String szCurDate = DateTimeUtil.getCurrentDateString();
		printLog("CurDate: " + szCurDate);
		// As an int the date grows with the calendar, e.g. the 5th of March ends in 0305, so the
		// check below is a plain numeric range.
		int iCurDate = getIntValue(szCurDate);
		int iStartDate = wydNotify.getStartDate();
		int iEndDate = wydNotify.getEndDate();
		if(iCurDate < iStartDate || iCurDate > iEndDate) {
			printLog("Task has expired, " + iStartDate + "-" + iEndDate);
			return;
		}
		
		DataBaseUtil dbUtil = new DataBaseUtil(activity.getApplicationContext());
		// Only rows of notifies that ended earlier can be deleted, since the current notify has
		// just passed the end-date check.
		dbUtil.clearExpiried(szCurDate);
		
		List<Notice> nlNotice = wydNotify.getNoticeList();
		int iNoticeNum = nlNotice.size();
		for(int i=0; i<iNoticeNum; i++) {
			Notice notice = nlNotice.get(i);
			if(notice == null) {
				printLog("notice " + i + " is null");
				continue;
			}

			// 当前时间在通知执行时间段之内
			String szCurTime = DateTimeUtil.getCurrentTimeString();
			printLog("CurTime: " + szCurTime);
			int iCurTime = getIntValue(szCurTime);
			int iStartTime = notice.getStartTime();
			int iEndTime = notice.getEndTime();
			if(iCurTime < iStartTime || iCurTime > iEndTime) {
				printLog("Time is not up, " + iStartTime + "-" + iEndTime);
				continue;
			}
			
			Filter filter = notice.getFilter();
			// A notice without a filter is let through; a filter naming another system skips it.
			if(filter != null) {
				String szSystem = filter.getSystem();
				if(false == szSystem.equalsIgnoreCase("Android"))
					continue;
			} else {
				printLog("filter is null");
			}
			
			String szUniqueId = wydNotify.getUniqueId();
			String szNoticeName = notice.getName();
			// A notice with no row, or with a target of 0, never counts as complete.
			boolean bComplete = dbUtil.getTaskState(szUniqueId, szNoticeName);
			printLog("ExecComplete: " + String.valueOf(bComplete));
			if(bComplete)
				continue;
			wyd.android.push.model.Message message = notice.getMessage();
			if(message == null) {
				printLog("message is null");
				continue;
			}
			
			NotificationUtil notificationUtil = new NotificationUtil(activity);
			int iIconId = activity.getApplicationInfo().icon;
			notificationUtil.showNotification(message.getTitle(), message.getContent(), iIconId, message.getLink());
			// Counted only after it is shown; if no row exists for this pair, nothing changes.
			dbUtil.updateRecord(szUniqueId, szNoticeName);
			
			try {
				int iInterval = notice.getInterval();
				// Pauses interval × 60 milliseconds before the next notice, e.g. an interval of 5
				// waits 300 ms.
				BackGroundThread.sleep(iInterval * 60);
			} catch(InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Parses WydNotice.xml into the NotifyParserUtil singleton, which Notify reads later in the
	 * same cycle, then seeds one record per Android notice with target times, execTime 0 and the
	 * notify's end date as expiry. The record for a pair that already exists is rejected inside
	 * createRecord, so counts built up in earlier cycles are kept.
	 */
	public void ParseFile() {
		printLog("Module: ParseFile");
		Context appContext = WydPushInterface.getInstance().getActivity().getApplicationContext();
		String szFilePath = appContext.getFilesDir().getAbsolutePath() + "/WydNotice.xml";
		printLog("FilePath: " + szFilePath);
		NotifyParserUtil notifyParserUtil = NotifyParserUtil.getInstance();
		notifyParserUtil.parseTask(szFilePath);

		WydNotify wydNotify = NotifyParserUtil.getInstance().getWydNotify();
		if(wydNotify == null)
			return;
		
		Activity activity = WydPushInterface.getInstance().getActivity();
		DataBaseUtil dbUtil = new DataBaseUtil(activity.getApplicationContext());
		
		List<Notice> nlNotice = wydNotify.getNoticeList();
		int iNoticeNum = nlNotice.size();
		for(int i=0; i<iNoticeNum; i++) {
			Notice notice = nlNotice.get(i);
			if(notice == null) {
				printLog("notice " + i + " is null");
				continue;
			}
			
			Filter filter = notice.getFilter();
			if(filter != null) {
				String szSystem = filter.getSystem();
				if(false == szSystem.equalsIgnoreCase("Android"))
					continue;
			} else {
				printLog("filter is null");
			}
			
			String szUniqueId = wydNotify.getUniqueId();
			String szNoticeName = notice.getName();
			int iTimes = notice.getTimes();
			dbUtil.createRecord(szUniqueId, szNoticeName, iTimes, String.valueOf(wydNotify.getEndDate()));
			
		}
	}
}
