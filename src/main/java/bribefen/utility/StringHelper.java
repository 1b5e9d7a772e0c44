/*
 * Static helpers with no shared state, callable in any order. They hex-encode MD5 digests as 32
 * lowercase characters, format the current time or a millisecond timestamp as zero-padded
 * year-month-day hour:minute:second text, and read device state: the battery level from the sticky
 * battery broadcast, the GSM cell id and area code, and the SIM serial number.
 */
package bribefen.utility;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.text.format.Time;

import java.security.MessageDigest;

public class StringHelper
{
    /**
     * Hashes the string's default-charset bytes with MD5 and hex-encodes the 16-byte digest; if
     * anything throws, the stack trace is printed and the input string is returned unchanged.
     */
    public  static  String  getEncryption(String str)
    {
        final char  hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7',  
					 '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        try
        {
            MessageDigest   md = MessageDigest.getInstance("MD5");  
            md.update(str.getBytes());  
            byte    tmp[] = md.digest();  
            char    newStr[] = new char[32];  
            int k = 0;  
            // Each byte gives two characters, high nibble first: byte -89 (0xA7) becomes "a7",
            // because the & 0xf drops the sign-extended bits that >>> leaves on a negative byte.
            for (int i = 0; i < 16; i++)
            {
                byte    byte0 = tmp[i];             //取第 i 个字节 
                newStr[k++] = hexDigits[byte0 >>> 4 & 0xf];     //取字节中高 4 位的数字转换, >>> 为逻辑右移，将符号位一起右移 
                newStr[k++] = hexDigits[byte0 & 0xf];           //取字节中低 4 位的数字转换 
            }
            str = new String( newStr );
        }
        catch (Exception e)
        {
            e.printStackTrace();  
        }
        return  str;
    }
    
    /**
     * Hex-encodes only the first 16 bytes of an already computed digest; a null or shorter array
     * makes the loop throw, and then null is returned after the stack trace is printed.
     */
    public  static  String  getEncryption(byte[] tmp)
    {
        final char  hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7',  
					 '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
        String  str = null;
        try
        {
            char    newStr[] = new char[32];
            int k = 0;
            for (int i = 0; i < 16; i++)
            {
                byte    byte0 = tmp[i];             //取第 i 个字节 
                newStr[k++] = hexDigits[byte0 >>> 4 & 0xf];     //取字节中高 4 位的数字转换, >>> 为逻辑右移，将符号位一起右移 
                newStr[k++] = hexDigits[byte0 & 0xf];           //取字节中低 4 位的数字转换 
            }
            str = new String( newStr );
        }
        catch (Exception e)
        {
            e.printStackTrace();  
        }
        return  str;
    }
    
    public static String getTimeYMDHMSbySeparator()
    {
    	Time   t = new Time();
    	t.setToNow(); // 取得系统时间。
    	String time = "";
    	time += t.year;
    	time += "-";
    	// Time.month is zero-based, so month 2 becomes 3 and, being under 10, gets a leading "0"
    	// to give "03"; the other fields are padded the same way without the offset.
    	time += ((t.month+1)/10>0?(t.month+1):"0"+(t.month+1));
    	time += "-";
    	time += (t.monthDay/10>0?t.monthDay:"0"+t.monthDay);
    	time += " ";
    	time += (t.hour/10>0?t.hour:"0"+t.hour);
    	time += ":";
    	time += (t.minute/10>0?t.minute:"0"+t.minute);
    	time += ":";
    	time += (t.second/10>0?t.second:"0"+t.second);
    	return time;
    }
    
    /**
     * Same format as the no-argument version, for a millisecond timestamp interpreted in the
     * default timezone of the new Time.
     */
    public static String getTimeYMDHMSbySeparator(long milsec)
    {
    	Time   t = new Time();
    	t.set(milsec);
    	String time = "";
    	time += t.year;
    	time += "-";
    	time += ((t.month+1)/10>0?(t.month+1):"0"+(t.month+1));
    	time += "-";
    	time += (t.monthDay/10>0?t.monthDay:"0"+t.monthDay);
    	time += " ";
    	time += (t.hour/10>0?t.hour:"0"+t.hour);
    	time += ":";
    	time += (t.minute/10>0?t.minute:"0"+t.minute);
    	time += ":";
    	time += (t.second/10>0?t.second:"0"+t.second);
    	return time;
    }
    
    public static int getPhoneBattery(Context context)//获取手机电量
	{
		IntentFilter intf = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		// Registering a null receiver for the sticky battery action returns the last broadcast
		// without subscribing; the level extra falls back to -1 when absent.
		Intent intent = context.getApplicationContext().registerReceiver(null, intf);
		return intent.getIntExtra("level", -1);		
	}
    
    public static int getCid(Context context)
    {
    	TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
    	GsmCellLocation gsmCell = (GsmCellLocation)tm.getCellLocation();
    	// Returns 0 when no cell location is reported.
    	return (gsmCell != null) ? gsmCell.getCid() : 0;
    }
    
    public static int getLac(Context context)
    {
    	TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
    	GsmCellLocation gsmCell = (GsmCellLocation)tm.getCellLocation();
    	return (gsmCell != null) ? gsmCell.getLac() : 0;
    }
    
    public static String getIMEI(Context context) 
    {
    	TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
    	// Returns the SIM card serial number from TelephonyManager.
    	return tm.getSimSerialNumber();
    }
}
