/*
 * Reads SIM, network and airplane-mode state through a TelephonyManager and the system settings of
 * an Activity stored by setActivity, and reads a channel value from the mmiap.xml classpath
 * resource. setActivity must run first: until then the telephony getters return their defaults and
 * checkOperator returns SIM_OPERATOR_UNKNOWN, while isAirplaneMode, isCanSendSMS and
 * getMMIapChannel use the stored Activity directly. isCanSendSMS combines isAirplaneMode with
 * checkOperator, and getMMIapChannel parses the text produced by getResFileContent.
 */
package wyd.android.utils;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class WZChannelUtils {
	
	public static final int SIM_OPERATOR_UNKNOWN = 0;	//未知
	public static final int SIM_OPERATOR_TELECOM = 1;	//中国电信
	public static final int SIM_OPERATOR_MOBLIE = 2;	//中国移动
	public static final int SIM_OPERATOR_UNICOM = 3;	//中国联通
	
	/**
	 * Changed only by setOperator and read only by getOperator; checkOperator neither reads nor
	 * updates it.
	 */
	private static int m_operator = SIM_OPERATOR_UNKNOWN;	//运营商
	private static Activity m_activity;					//主Activity
	private static TelephonyManager m_telephonyManager;	//TelephonyManager
	
	/**
	 * Stores the Activity and fetches its TelephonyManager right away, so a second call replaces
	 * both.
	 */
	public static void setActivity(Activity activity)
	{
		m_activity = activity;
		initTelephonyManager();
	}
	
	private static void initTelephonyManager()
	{
		m_telephonyManager = (TelephonyManager) m_activity.getSystemService(Context.TELEPHONY_SERVICE);
	}
	
	public static String getLine1Number()
	{
		// Stays empty when setActivity has not run; otherwise the service's answer is returned,
		// which may itself be null.
		String strGetLine1Number = "";
		if(null != m_telephonyManager)
		{
			strGetLine1Number = m_telephonyManager.getLine1Number();
		}
		return strGetLine1Number;
	}

	public static String getNetworkOperator()
	{
		String strGetNetworkOperator = "";
		if(null != m_telephonyManager)
		{
			strGetNetworkOperator = m_telephonyManager.getNetworkOperator();
		}
		return strGetNetworkOperator;
	}

	public static String getSimSerialNumber()
	{
		String strGetSimSerialNumber = "";
		if(null != m_telephonyManager)
		{
			strGetSimSerialNumber = m_telephonyManager.getSimSerialNumber();
		}
		return strGetSimSerialNumber;
	}

	public static int getSimState()
	{
		// 0 equals TelephonyManager.SIM_STATE_UNKNOWN, so a missing manager reads as an unknown
		// SIM state.
		int iGetSimState = 0;
		if(null != m_telephonyManager)
		{
			iGetSimState = m_telephonyManager.getSimState();
		}
		return iGetSimState;
	}

	public static String getSubscriberId()
	{
		String strGetSubscriberId = "";
		if(null != m_telephonyManager)
		{
			strGetSubscriberId = m_telephonyManager.getSubscriberId();
		}
		return strGetSubscriberId;
	}
	
	public static int checkOperator()
	{
		// Remains SIM_OPERATOR_UNKNOWN when there is no manager, the SIM is absent, the operator
		// string is null or the code is not listed below; only the log output differs between
		// those cases.
		int ret = SIM_OPERATOR_UNKNOWN;
		if(null != m_telephonyManager)
		{
			String operator = m_telephonyManager.getSimOperator();
			int simState = m_telephonyManager.getSimState();

			// An absent SIM is checked before the operator string, so no mapping is tried
			// without one.
			if (simState == TelephonyManager.SIM_STATE_ABSENT) {
				System.out.println("\u93c3\u72b2\u5d31\u7481\u60e7\ue62c");
			} else if (operator != null) {
				System.out.println("checkOperator,operator="+operator);
				// Codes are compared as whole strings: for example "46002" reaches the second
				// branch and yields SIM_OPERATOR_MOBLIE (2), while any unlisted code leaves ret
				// unchanged.
				if (operator.equals("46003") || operator.equals("46005")) {
					System.out.println("\u6d93\ue15e\u6d57\u9422\u5178\u4fca\u6769\u612f\u60c0\u935f\ufffd");
					ret = SIM_OPERATOR_TELECOM;
				} else if (operator.equals("46000") || operator.equals("46002") || operator.equals("46007")) {
					System.out.println("\u6d93\ue15e\u6d57\u7ec9\u8bf2\u59e9\u6769\u612f\u60c0\u935f\ufffd");
					ret = SIM_OPERATOR_MOBLIE;
				} else if (operator.equals("46001")  || operator.equals("46006")) {
					System.out.println("\u6d93\ue15e\u6d57\u9471\u65c8\ufffd\u6c33\u7e4d\u9480\u30e5\u6662");
					ret = SIM_OPERATOR_UNICOM;
				} else {
					System.out.println("\u93c8\ue046\u7161\u6769\u612f\u60c0\u935f\ufffd");
				}
			} else {
				System.out.println("\u93c3\u72b3\u7876\u947e\u5cf0\u5f47\u6769\u612f\u60c0\u935f\u55d5\u4fca\u93ad\ufffd");
			}
		}
		return ret;
	}
	
	// 判断是否飞行模式
	public static boolean isAirplaneMode()
	{
		// Reads the global setting with a default of 0, so a missing entry counts as not in
		// airplane mode.
		int isAirplaneMode = Settings.System.getInt(m_activity.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0);
		return isAirplaneMode == 1;
	}
	
	//判断网络状态是否可以发短信
	public static boolean isCanSendSMS()
	{
		if(isAirplaneMode())
			return false;
		
		// Queries the SIM again on each call instead of using getOperator, so sending is allowed
		// only for one of the three recognised operator codes.
		int iOper = checkOperator();
		if((SIM_OPERATOR_UNICOM == iOper) || 
			(SIM_OPERATOR_MOBLIE == iOper) ||
			(SIM_OPERATOR_TELECOM == iOper))
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
	public static void setOperator(int operator)
	{
		m_operator = operator;
	}
	
	public static int getOperator()
	{
		return m_operator;
	}
	
	public static String getResFileContent(String filename,Context context)
	{
		// Loads through the class loader of the context's class, so filename names a classpath
		// resource rather than an Android asset or a file path.
		ClassLoader ldr = context.getClass().getClassLoader();
		InputStream stream = ldr.getResourceAsStream(filename);
		String string = null;
		
		if(stream != null)
		{
			StringBuilder builder = new StringBuilder();
			
			BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
			try
			{
				while(reader.ready())
				{
					// readLine drops line terminators, so the lines are joined without separators;
					// reading stops as soon as ready reports no buffered input.
					builder.append(reader.readLine());
				}
				
				reader.close();
				
			}
			catch (IOException e)
			{
				return "";
			}
			
			string = builder.toString();
		}
		else
		{
			return "";
		}
		
		return string;
	}
	
	//获取渠道号
	public static String getMMIapChannel()
	{
		String ret = "";
		String mmiapCfgContent = getResFileContent("mmiap.xml",m_activity);
		try 
		{
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(new ByteArrayInputStream(mmiapCfgContent.getBytes()),"utf-8");
			int eventType = parser.getEventType();
			while(eventType != XmlPullParser.END_DOCUMENT)
			{
				switch (eventType)
				{
					case XmlPullParser.START_TAG:
						if("channel".equals(parser.getName()))
						{
							// Each channel start tag overwrites ret, so the text of the last
							// channel element wins; ret stays empty when there is none or when a
							// parse or I/O error is caught below.
							ret = parser.nextText();
						}
					break;

				}
				
				eventType = parser.next();
			}
			
		}
		catch (XmlPullParserException e)
		{
			e.printStackTrace();
		} 
		catch (IOException e)
		{
			e.printStackTrace();
		}
		
		return ret;
	}

}
