/*
 * Downloads one URL over HTTP into a file named WydNotice.xml inside a given directory, running as
 * its own thread and reporting progress to an optional Handler. The constructor creates the
 * directory and fixes the target file, and registerHandler must be called before start() for any
 * message to be delivered. run() repeats attempts until a copy finishes, an exception is thrown or
 * 15 seconds have passed since it began. Each attempt sends message 1, then 2 with the content
 * length, then 3 after every chunk with the running total, and run finally sends message 4 once
 * with that total and the complete flag.
 */
package wyd.android.push.util;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.channels.FileLock;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class HttpDownloadUtil extends Thread
{
	private static final String TAG = "HttpDownloadUtil";
	/**
	 * Read buffer of 1 MiB (1024 * 1024 bytes), allocated anew for each attempt that gets a body.
	 */
	private static final int BUFSIZE = 1024 * 1024;
	
	private Handler msgHandler = null;
	private File file;
	private HttpClient httpClient;
	/**
	 * Set to zero only in the constructor; run adds each chunk's length to it, and it is compared
	 * with iFileSize to decide completion.
	 */
	private int iDownloadSize = 0;
	private int iFileSize = 0;
	private String strUrl = "";
	/**
	 * Controls both the retry loop and the chunk loop; run sets it after a copy, on the time limit
	 * or on an exception.
	 */
	private boolean isStop = false;
	/**
	 * True only when the bytes written equal the reported content length; sent with message 4.
	 */
	private boolean isComplete = false;
	
	private static final void printLog(String log)
	{
		if (log.length() > 0)
		{
			Log.i(TAG, log);
		}
	}
	
	/**
	 * mkdirs is only attempted when the path is missing, and its result is not checked, so a
	 * failed create surfaces later when the file is opened.
	 */
	public HttpDownloadUtil(File fileP, String strUrlArg)
	{
		printLog("FilePath: " + fileP.getPath());
		
		if(!fileP.exists())
		{
			fileP.mkdirs();
		}
		
		this.file = new File(fileP, "WydNotice.xml");
		this.strUrl = strUrlArg;
		this.iFileSize = 0;
		this.iDownloadSize = 0;
	}
	
	public void registerHandler(Handler handler)
	{
		this.msgHandler = handler;
	}
	
	/**
	 * Does nothing when no handler is registered. Codes 1 to 4 put arg under "size" in the message
	 * data, and code 4 also adds "complete"; any other code is sent with empty data.
	 */
	private void sendMsg(int msgType, int arg)
	{
		if (this.msgHandler != null)
		{
			Message 	msg	=	new Message();
			
			msg.what = msgType;
			
			switch (msg.what)
			{
			case 1:
				msg.getData().putInt("size", arg);
				break;
			case 2:		//DL_MSG_FILESIZE
				msg.getData().putInt("size", arg);
				break;
			case 3:		//DL_MSG_DOWNLOADSIZE
				msg.getData().putInt("size", arg);
				break;
			case 4:		//DL_MSG_FINISH
				msg.getData().putInt("size", arg);
				msg.getData().putBoolean("complete", this.isComplete);
				break;
			}
			
			this.msgHandler.sendMessage(msg);
		}
	}
	
	@Override
	public void run()
	{
		HttpGet httpGet = null;
		HttpResponse httpResponse = null;
		HttpEntity httpEntity = null;
		InputStream is = null;
		FileOutputStream fos = null;
		FileLock fl = null;
		byte[] buf = null;
		int iRead = -1;
		
		this.isStop = false;
		this.isComplete = false;
		
		// The 15 second limit counts from the start of run and is checked only at the top of each
		// pass, so a pass already under way can run past it.
		long	tLoopStart	=	System.currentTimeMillis();
		long	tTimeOut		=	15 * 1000;
		
		while (!this.isStop)
		{
			if ((System.currentTimeMillis() - tLoopStart)>tTimeOut)
			{
				this.isStop = true;
				continue;
			}
			
			try
			{
				sendMsg(1, 0);
				
				httpClient = new DefaultHttpClient();
				printLog("URL: " + this.strUrl);
				
				// An empty URL makes each pass sleep 3.5 s; passes begin at about 0, 3.5, 7, 10.5
				// and 14 s, and the check at 17.5 s ends the loop.
				if (this.strUrl.length() <= 0)
				{
					Thread.sleep(3500);
				}
				else
				{
					long	tPingStart	=	System.currentTimeMillis();
					httpGet = new HttpGet(this.strUrl);
					httpResponse = httpClient.execute(httpGet);
					int	iRetCode	=	httpResponse.getStatusLine().getStatusCode();
					printLog("HttpResponseStatus: " + iRetCode);
					// Only 200 and 206 are accepted. Any other status leaves isStop false, so the
					// loop retries with a new client until the limit.
					if (200 == iRetCode || 206 == iRetCode)
					{
						long	tDownloadStart	=	System.currentTimeMillis();
						printLog("Ping TimeUsed: " + (tDownloadStart - tPingStart));
						
						httpEntity = httpResponse.getEntity();
						if (httpEntity != null)
						{
							// The length is cast to int, and an unknown length (-1) or zero
							// throws, which ends the loop with complete false.
							this.iFileSize = (int) httpEntity.getContentLength();
							
							if (this.iFileSize <= 0)
							{
								throw new RuntimeException("Unkown file size");
							}
							
							sendMsg(2, this.iFileSize);
							
							is = httpEntity.getContent();
							buf = new byte[BUFSIZE];
							
							printLog("Start download from position: " + this.iDownloadSize);
							
							// Opening the stream truncates any earlier file. tryLock returns null
							// when another program holds a lock, and the copy goes ahead either
							// way.
							fos = new FileOutputStream(file);
							fl = fos.getChannel().tryLock();
							if (fl == null)
							{
								printLog("The file was locked");
							}
							else
							{
								printLog("Locking the file");
								printLog("FileLock is Valid: " + String.valueOf(fl.isValid()));
							}
							
							while (true)
							{
								iRead = is.read(buf, 0, BUFSIZE);
								// isStop is checked between reads, so setting it stops the copy
								// after the current chunk.
								if (-1 == iRead || this.isStop)
								{
									break;
								}
								
								fos.write(buf, 0, iRead);
								this.iDownloadSize += iRead;
								sendMsg(3, this.iDownloadSize);
							}
							
							printLog("Download Finish: " + this.iDownloadSize + "/" + this.iFileSize);
							// Example: a length of 5000 with reads of 4096 and 904 gives 5000, so
							// the copy counts as complete; a shorter stream leaves complete false.
							if (this.iDownloadSize != this.iFileSize)
							{
								printLog("Download fail");
							}
							else
							{
								this.isComplete = true;
							}
							long	tDownloadEnd	=	System.currentTimeMillis();
							long	tTimeUsed			=	tDownloadEnd - tDownloadStart;
							printLog("Download TimeUsed: " + tTimeUsed);
							// Speed is KB over seconds; e.g. 2048 bytes in 500 ms gives 2 / 0.5 =
							// 4 KByte/s.
							printLog("Download Speed: " + ((float) this.iDownloadSize / 1024 / ((float) tTimeUsed / 1000)) + " KByte/s");
							
							if (fl != null)
							{
								fl.release();
							}
							fos.close();
							is.close();
							this.isStop = true;
						}
						
						if (httpEntity != null)
						{
							// Called after the stream is already closed, before the finally block
							// shuts the connection manager down.
							httpEntity.consumeContent();
						}
					}
				}
			}
			catch	(Exception e)
			{
				// Any exception ends the loop, and message 4 then reports the download as not complete.
				e.printStackTrace();
				this.isStop = true;
			}
			finally
			{
				// This runs after every pass, including one that ends in an exception.
				httpClient.getConnectionManager().shutdown();				
			}
		}
		
		// The loop ends through isStop: after a copy, by the time limit or after an exception.
		sendMsg(4, this.iDownloadSize);
	}
}
