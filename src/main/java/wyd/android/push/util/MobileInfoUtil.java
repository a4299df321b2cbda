/*
 * Static device-information helpers that never read the Context they receive: getNetState always
 * returns true and getIMEI always returns "unknown".
 */
package wyd.android.push.util;

import android.content.Context;
import android.util.Log;

public class MobileInfoUtil
{
	private static final String	TAG	=	"MobileInfoUtil";
	
	
	private static final void printLog(String log)
	{
		if (log.length() > 0)
		{
			Log.i(TAG, log);
		}
	}
	
	// Disable the constructor function to prevent instanciating this class
	private MobileInfoUtil()
	{}
	
	public static boolean getNetState(Context context)
	{
		return true;
	}
	
	public static String getIMEI(Context context)
	{
		String	strIMEI	=	"unknown";
		
		return strIMEI;
	}
}
