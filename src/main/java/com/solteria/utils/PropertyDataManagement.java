/*
 * Reads and writes the password, version and ring tone settings kept as Java properties in
 * system.cfg and ringSetting.cfg, whose paths are resolved against the process working directory.
 * Each load method opens its file afresh, keeps the value of one key in a field and returns it. It
 * returns null when the file is missing or unreadable, or when the key is absent. Each save method
 * opens its file in append mode and adds a new block holding just its one key, so the file keeps
 * growing. Because Properties.load keeps the last value it sees for a key, the newest save is what
 * the next load returns.
 */
package com.solteria.utils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public class PropertyDataManagement {
	/**
	 * Ring type codes accepted by loadRingSettings and saveRingSettings; each code also indexes
	 * ringSettings.
	 */
	private static final int RING_DOOR_ALARM = 0;
	private static final int RING_FIRE_ALARM = 1;
	private static final int RING_WINDOW_ALARM = 2;
	private static final int RING_ICM_CALL = 3;
	private static final int RING_TRUNK_CALL = 4;
	private static final int RING_ODP_CALL = 5;
	private static final int RING_USER_CUSTOM_ONE = 6;
	private static final int RING_USER_CUSTOM_TWO = 7;
	private static final int RING_USER_CUSTOM_THREE = 8;
	private static final int MAX_CUSTOMIZE_RING = 32;
	
	private String systemPassword;
	private String securityPassword;
	private String systemVersion;
	/**
	 * Holds the last loaded value for each ring type code; only indexes 0 to 8 can be reached.
	 */
	private String[] ringSettings = new String[MAX_CUSTOMIZE_RING];
	private PropertyDataManagement(){		
	}
	//加载与修改密码相关属性类
		//从属性文件中加载安防密码，成功：返回密码，失败：返回null
	public String loadSecurityPassword(){
			Properties prop = new Properties();
			try{
				InputStream fis = new FileInputStream("system.cfg");
				prop.load(fis);
				fis.close();
			}
			catch (FileNotFoundException e){
				System.out.println("Can not find system.cfg file.");
				return null;
			}
			catch (IOException e){
				System.out.println("Read system.cfg file IO error.");
				return null;
			}
			
			// getProperty returns null when the key is absent, which is the same result as a
			// missing file.
			securityPassword = prop.getProperty("securitypassword");
			return securityPassword;
		}
		//从属性文件中加载系统密码，成功：返回密码，失败：返回null
		public String loadSystemPassword(){
			Properties prop = new Properties();
			try{
				InputStream fis = new FileInputStream("system.cfg");
				prop.load(fis);
				fis.close();
			}
			catch (FileNotFoundException e){
				System.out.println("Can not find system.cfg file.");
				return null;
			}
			catch (IOException e){
				System.out.println("Read system.cfg file IO error.");
				return null;
			}
			
			// Also null when the file exists but holds no systempassword key.
			systemPassword = prop.getProperty("systempassword");
			return systemPassword;
		}
		//从属性文件中加载系统版本，成功：返回版本，失败：返回null
		public String loadSystemVersion(){
			Properties prop = new Properties();
			try{
				InputStream fis = new FileInputStream("system.cfg");
				prop.load(fis);
				fis.close();
			}
			catch (FileNotFoundException e){
				System.out.println("Can not find system.cfg file.");
				return null;
			}
			catch (IOException e){
				System.out.println("Read system.cfg file IO error.");
				return null;
			}
			
			// Also null when the file exists but holds no systemversion key.
			systemVersion = prop.getProperty("systemversion");
			return systemVersion;
		}
		//设置新的安防密码,成功：返回true，失败：返回false
		public boolean saveSecurityPassword(String newSecurityPassword){
			Properties prop = new Properties();
			// Only this one key is written; the other keys already in the file stay as they were
			// because the stream appends.
			prop.put("securitypassword", newSecurityPassword);
			try{
				// Append mode: each call adds a new copy of the key under a store header, and a
				// later load keeps the last copy.
				OutputStream fos = new FileOutputStream("system.cfg", true);
				prop.store(fos, "");
				// true means the write finished without an IOException.
				return true;

			}
			catch (FileNotFoundException e){
				System.out.println("Can not find system.cfg file.");
				return false;
			}
			catch (IOException e){
				System.out.println("Write system.cfg file IO error.");
				return false;
			}		
		}
		//设置新的系统密码,成功：返回true，失败：返回false
		public boolean saveSystemPassword(String newSystemPassword){
			Properties prop = new Properties();
			prop.put("systempassword", newSystemPassword);
			try{
				// Appends like saveSecurityPassword, so the latest systempassword wins on the next
				// load.
				OutputStream fos = new FileOutputStream("system.cfg", true);
				prop.store(fos, "");
				return true;
			}
			catch (FileNotFoundException e){
				System.out.println("Can not find system.cfg file.");
				return false;
			}
			catch (IOException e){
				System.out.println("Write system.cfg file IO error.");
				return false;
			}		
		}
		//设置新的系统版本,成功：返回true，失败：返回false
		public boolean saveSystemVersion(String newSystemVersion){
			Properties prop = new Properties();
			prop.put("systemversion", newSystemVersion);
			try{
				// Appends, so the latest systemversion wins on the next load.
				OutputStream fos = new FileOutputStream("system.cfg", true);
				prop.store(fos, "");
				return true;
			}
			catch (FileNotFoundException e){
				System.out.println("Can not find system.cfg file.");
				return false;
			}
			catch (IOException e){
				System.out.println("Write system.cfg file IO error.");
				return false;
			}		
		}
		//加载铃声设置
		public String loadRingSettings(int iType){
			Properties prop = new Properties();
			try{
				InputStream fis = new FileInputStream("ringSetting.cfg");
				prop.load(fis);
				fis.close();
			}
			catch (FileNotFoundException e){
				System.out.println("Can not find system.cfg file.");
				return null;
			}
			catch (IOException e){
				System.out.println("Read system.cfg file IO error.");
				return null;
			}
			
			// Each type code maps to one property key; for example, type 4 reads trunkcallring and
			// stores it in ringSettings[4].
			switch(iType){
			case RING_DOOR_ALARM:
				ringSettings[RING_DOOR_ALARM] = prop.getProperty("dooralarmring");
				break;
			case RING_FIRE_ALARM:
				ringSettings[RING_FIRE_ALARM] = prop.getProperty("firealarmring");
				break;
			case RING_WINDOW_ALARM:
				ringSettings[RING_WINDOW_ALARM] = prop.getProperty("windowalarmring");
				break;
			case RING_ICM_CALL:
				ringSettings[RING_ICM_CALL] = prop.getProperty("icmcallring");
				break;
			case RING_TRUNK_CALL:
				ringSettings[RING_TRUNK_CALL] = prop.getProperty("trunkcallring");
				break;
			case RING_ODP_CALL:
				ringSettings[RING_ODP_CALL] = prop.getProperty("odpcallring");
				break;
			case RING_USER_CUSTOM_ONE:
				ringSettings[RING_USER_CUSTOM_ONE] = prop.getProperty("usercustomonering");
				break;
			case RING_USER_CUSTOM_TWO:
				ringSettings[RING_USER_CUSTOM_TWO] = prop.getProperty("usercustomtworing");
				break;
			case RING_USER_CUSTOM_THREE:
				ringSettings[RING_USER_CUSTOM_THREE] = prop.getProperty("usercustomthreering");
				break;
			default:
				// An unknown code returns null before ringSettings is indexed, so codes outside 0
				// to 8 never touch the array.
				System.out.println("Unknown load ring type.");
				return null;
			}
			// Also null when the file exists but lacks the key for this type.
			return ringSettings[iType];
		}
		//保存铃声设置
		public boolean saveRingSettings(int iType, String newRingSetting){
			Properties prop = new Properties();
			// Uses the same code-to-key mapping as loadRingSettings; an unknown code returns false
			// without opening the file.
			switch(iType){
			case RING_DOOR_ALARM:
				prop.put("dooralarmring", newRingSetting);
				break;
			case RING_FIRE_ALARM:
				prop.put("firealarmring", newRingSetting);
				break;
			case RING_WINDOW_ALARM:
				prop.put("windowalarmring", newRingSetting);
				break;
			case RING_ICM_CALL:
				prop.put("icmcallring", newRingSetting);
				break;
			case RING_TRUNK_CALL:
				prop.put("trunkcallring", newRingSetting);
				break;
			case RING_ODP_CALL:
				prop.put("odpcallring", newRingSetting);
				break;
			case RING_USER_CUSTOM_ONE:
				prop.put("usercustomonering", newRingSetting);
				break;
			case RING_USER_CUSTOM_TWO:
				prop.put("usercustomtworing", newRingSetting);
				break;
			case RING_USER_CUSTOM_THREE:
				prop.put("usercustomthreering", newRingSetting);
				break;
			default:
				System.out.println("Unknown save ring type.");
				return false;
			}
			try{
				// Appends, so the latest value saved for a type is the one the next load returns.
				OutputStream fos = new FileOutputStream("ringSetting.cfg", true);
				prop.store(fos, "");
				return true;
			}
			catch (FileNotFoundException e){
				System.out.println("Can not find ringSetting.cfg file.");
				return false;
			}
			catch (IOException e){
				System.out.println("Write ringSetting.cfg file IO error.");
				return false;
			}		
		}
	
	
	
	
}
