/*
 * Parses the downloaded notification XML into a WydNotify tree held by one shared instance.
 * parseTask reads the whole file into memory, clears the previous result and walks the pull-parser
 * events, sending each start tag to a handler by its name. WydNotify creates the root, Notice
 * creates a notice and appends it to the root's list, and Filter and Message attach to the most
 * recent Notice. So the root must come before any Notice, and each Notice before its Filter and
 * Message; any other order throws a NullPointerException, which parseTask catches and reports as
 * false. Callers read the tree through getWydNotify after parseTask returns true.
 */
package wyd.android.push.util;

import android.util.Log;
import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

import wyd.android.push.model.Filter;
import wyd.android.push.model.Message;
import wyd.android.push.model.Notice;
import wyd.android.push.model.WydNotify;

public class NotifyParserUtil 
{
	private static final String TAG	= "NotifyParserUtil";
	/**
	 * Created eagerly, so every caller of getInstance shares the same result fields.
	 */
	private static final NotifyParserUtil instance = new NotifyParserUtil();
	
	//Parsing result
	private WydNotify wydNotify = null;		//Root node
	/**
	 * The Notice most recently parsed; the Filter and Message handlers attach to it.
	 */
	private Notice notice = null;					//1st sub-node
	
	private static final void printLog(String log)
	{
		if (log.length() > 0)
		{
			Log.i(TAG, log);
		}
	}
	
	/**
	 * An empty or non-numeric value throws NumberFormatException, which reaches parseTask and
	 * makes it return false.
	 */
	private int getIntValue(String input)
	{
		return Integer.parseInt(input);
	}
	
	private NotifyParserUtil(){}
	
	public WydNotify getWydNotify()
	{
		return this.wydNotify;
	}
	
	public static NotifyParserUtil getInstance()
	{
		return instance;
	}
	
	public boolean parseTask(String filePath)
	{
		XmlPullParser xmlParser = Xml.newPullParser();
		
		try
		{
			printLog("FilePath: " + filePath);
			File xmlFile = new File(filePath);
			// Returning here leaves any tree from an earlier parse untouched.
			if (!xmlFile.exists())
			{
				return false;
			}
			
			FileInputStream fis = new FileInputStream(xmlFile);
			byte[] strByte = null;
			// The whole file is read at once, sized by available(); an empty file throws, so
			// parseTask returns false.
			int	iAvailable	=	fis.available();
			printLog("FileSize: " + iAvailable);
			
			if (iAvailable <= 0)
			{
				fis.close();
				throw new RuntimeException("Unkown file size");
			}
			
			strByte = new byte[iAvailable];
			fis.read(strByte);
			fis.close();
			
			// Cleared only after the file was read, so a missing or empty file keeps the previous
			// tree, whereas a parse error later on can leave a partial one.
			this.wydNotify = null;
			this.notice = null;
			
			xmlParser.setInput(new ByteArrayInputStream(strByte), "UTF-8");
			printLog("InputEncoding: " + xmlParser.getInputEncoding());

			int evtType = xmlParser.getEventType();
			while (evtType != XmlPullParser.END_DOCUMENT)
			{
				switch (evtType)
				{
				case XmlPullParser.START_DOCUMENT:
					printLog("START_DOCUMENT: " + xmlParser.getName());
					break;
				case XmlPullParser.START_TAG:
					printLog("START_TAG: " + xmlParser.getName());
					// Tags with other names are skipped, but the parser still walks their
					// children, so a known tag nested inside one is still handled.
					if (xmlParser.getName().equals("WydNotify"))
					{
						parseRoot(xmlParser);
					}
					else if (xmlParser.getName().equals("Notice"))
					{
						parseNotice(xmlParser);
					}
					else if (xmlParser.getName().equals("Filter"))
					{
						parseFilter(xmlParser);
					}
					else if (xmlParser.getName().equals("Message"))
					{
						parseMessage(xmlParser);
					}
					break;
				case XmlPullParser.END_DOCUMENT:
					printLog("END_DOCUMENT: " + xmlParser.getName());
					break;
				case XmlPullParser.END_TAG:
					printLog("END_TAG: " + xmlParser.getName());
					break;
				}
				
				evtType = xmlParser.next();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
		
		return true;
	}
	
	/**
	 * Each WydNotify tag replaces the root with a fresh one. Unknown attributes are ignored, and
	 * numeric ones are parsed, e.g. Priority="3" sets 3.
	 */
	private void parseRoot(XmlPullParser xmlParser)
	{
		wydNotify = new WydNotify();
		
		int	iCount	=	xmlParser.getAttributeCount();
		printLog("AttributeCount: " + iCount);
		for (int i = 0; i < iCount; i++)
		{
			String	strName	=	xmlParser.getAttributeName(i);
			String	strValue	=	xmlParser.getAttributeValue(i);
			printLog(strName + " = " + strValue);
			
			if (strName.equals("UniqueId"))
			{
				wydNotify.setUniqueId(strValue);
			}
			else if (strName.equals("Priority"))
			{
				wydNotify.setPriority(getIntValue(strValue));
			}
			else if (strName.equals("StartDate"))
			{
				wydNotify.setStartDate(getIntValue(strValue));
			}
			else if (strName.equals("EndDate"))
			{
				wydNotify.setEndDate(getIntValue(strValue));
			}
		}
	}
	
	private void parseNotice(XmlPullParser xmlParser)
	{
		// Needs an earlier WydNotify tag, since the new notice is added to that root's list.
		notice = new Notice();
		
		int	iCount	=	xmlParser.getAttributeCount();
		printLog("AttributeCount: " + iCount);
		for (int i = 0; i < iCount; i++)
		{
			String	strName	=	xmlParser.getAttributeName(i);
			String	strValue	=	xmlParser.getAttributeValue(i);
			printLog(strName + " = " + strValue);
			
			if (strName.equals("Name"))
			{
				notice.setName(strValue);
			}
			else if (strName.equals("Times"))
			{
				notice.setTimes(getIntValue(strValue));
			}
			else if (strName.equals("Interval"))
			{
				notice.setInterval(getIntValue(strValue));
			}
			else if (strName.equals("StartTime"))
			{
				notice.setStartTime(getIntValue(strValue));
			}
			else if (strName.equals("EndTime"))
			{
				notice.setEndTime(getIntValue(strValue));
			}
		}
		
		wydNotify.getNoticeList().add(notice);
	}

	private void parseFilter(XmlPullParser xmlParser)
	{
		Filter	filter	=	new Filter();

		int	iCount	=	xmlParser.getAttributeCount();
		printLog("AttributeCount: " + iCount);
		for (int i = 0; i < iCount; i++)
		{
			String	strName	=	xmlParser.getAttributeName(i);
			String	strValue	=	xmlParser.getAttributeValue(i);
			printLog(strName + " = " + strValue);

			if (strName.equals("System"))
			{
				filter.setSystem(strValue);
			}
			else if (strName.equals("Platform"))
			{
				filter.setPlatform(strValue);
			}
			else if (strName.equals("DeviceId"))
			{
				filter.setDeviceId(strValue);
			}
			else if (strName.equals("AppName"))
			{
				filter.setAppName(strValue);
			}
			else if (strName.equals("AppVersion"))
			{
				filter.setAppVersion(strValue);
			}
		}

		// A second Filter inside the same Notice overwrites the first.
		notice.setFilter(filter);
	}

	private void parseMessage(XmlPullParser xmlParser)
	{
		Message message	=	new Message();

		int	iCount	=	xmlParser.getAttributeCount();
		printLog("AttributeCount: " + iCount);
		for (int i = 0; i < iCount; i++)
		{
			String	strName	=	xmlParser.getAttributeName(i);
			String	strValue	=	xmlParser.getAttributeValue(i);
			printLog(strName + " = " + strValue);

			if (strName.equals("Title"))
			{
				message.setTitle(strValue);
			}
			else if (strName.equals("Content"))
			{
				message.setContent(strValue);
			}
			else if (strName.equals("Icon"))
			{
				// Icon is stored as an int, so a non-numeric value fails the whole parse.
				message.setIcon(getIntValue(strValue));
			}
			else if (strName.equals("Link"))
			{
				message.setLink(strValue);
			}
		}

		// As with Filter, a later Message inside the same Notice replaces the earlier one.
		notice.setMessage(message);
	}
	
	void checkResult()
	{
		// Dumps the parsed tree to the log
		if (this.wydNotify != null)
		{
			printLog("RootNode");
			printLog("UniqueId: " + this.wydNotify.getUniqueId());
			printLog("Priority: " + this.wydNotify.getPriority());
			printLog("StartDate: " + this.wydNotify.getStartDate());
			printLog("EndDate: " + this.wydNotify.getEndDate());
			
			// A null notice, filter or message is logged as such rather than stopping the dump.
			List<Notice> noticeList	=	wydNotify.getNoticeList();
			int size	=	noticeList.size();
			for (int i = 0; i < size; i++)
			{
				printLog("1st Node: " + i);
										
				Notice notice = noticeList.get(i);
				if (notice != null)
				{
					//1st child node
					printLog("Name: " + notice.getName());
					printLog("Times: " + notice.getTimes());
					printLog("Interval: " + notice.getInterval());
					printLog("StartTime: " + notice.getStartTime());
					printLog("EndTime: " + notice.getEndTime());
					
					//2nd child node
					printLog("2nd Node: filter");
					Filter filter = notice.getFilter();
					if (filter != null)
					{
						printLog("System: " + filter.getSystem());
						printLog("Platform: " + filter.getPlatform());
						printLog("Interval: " + filter.getDeviceId());
						printLog("StartTime: " + filter.getAppName());
						printLog("EndTime: " + filter.getAppVersion());
					}
					else
					{
						printLog("filter is null");
					}
					
					//2nd child node
					printLog("2nd Node: message");
					Message message = notice.getMessage();
					if (message != null)
					{
						printLog("Title: " + message.getTitle());
						printLog("Content: " + message.getContent());
						printLog("Icon: " + message.getIcon());
						printLog("Link: " + message.getLink());
					}
					else
					{
						printLog("message is null");
					}
				}
				else
				{
					printLog("notice " + i + " is null");
				}
			}
		}
		else
		{
			printLog("wydNotify is null");
		}
	}
}
