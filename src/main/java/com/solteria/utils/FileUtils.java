/*
 * Keeps app-wide static state and helpers in one place: a settings Properties object loaded lazily
 * from the app's private data file, a cached main-page background bitmap, and tuning values for
 * the photo buffer. getIniKey and setIniKey load the settings on first use. When the file does not
 * exist, load falls back to reset2default, which fills in defaults and writes them out. context
 * must be assigned before any of these; otherwise reads see an empty set and writes stay in
 * memory. update and download fetch a scene image, either over HTTP with Basic authentication or
 * through a raw socket request, and save it as the scene number followed by .jpg under the given
 * directory.
 */
package com.solteria.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.util.Base64;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.solteria.R;
import com.solteria.network.TcpClient;
import com.solteria.network.TcpProcessAcceptedData;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.util.Properties;

public class FileUtils {
	/**
	 * load, setIniKey and reset2default need this to open the private data file; when it is null
	 * they print an error and skip file access.
	 */
	public static Context context = null;
	
	/**
	 * Null until the first load, and set back to null when a read fails, so the next getIniKey or
	 * setIniKey retries the load.
	 */
	private static Properties ini = null;
	
	private static FileUtils fileUtils = null;
	
	/**
	 * setBackground decodes this once and reuses it on later calls until recycleDrawable clears
	 * it.
	 */
	public static Bitmap mainpageBackground = null;
	
	public static boolean updated = false;
	
	/**
	 * Default photo buffer values; updatePhotoBufferParameter overwrites any of them that its file
	 * names.
	 */
	public static int photoBufferLowLimit = 3;
	
	public static int photoBufferHighLimit = 7;

	public static int baseIntervalTime = 200;
	
	public static int timeIncreaseBand = 150;

	public static int timeDecreaseBand = 20;
	
	public static int timeUpperBound = 950;
	
	public static int timeLowerBound = 50;
	
	private FileUtils(){
	
	}
	
	public static FileUtils getInstance(){
		// The instance is created on the first call; every other member is static, so it holds no
		// state of its own.
		if(fileUtils == null){
			fileUtils = new FileUtils();
		}
		return fileUtils;
	}
	/**
	 * Lists the files in the given directory if the SD card is ready,
	 * creating the directory when it does not exist.
	 * @return String[]
	 */
	public static String[] getRingList(String path)
	{
		// Null is returned both when storage is not mounted and when the path is not yet a
		// directory; in the second case mkdir creates only the last path element, so the parent
		// must already exist.
		String[] files=null;
		if(!getSDcardStatus()){
			return null;
		}
	    File dir = new File(path);	    
	    if (dir.isDirectory()){
	    	files = dir.list();
	    }
	    else 
	    {
	    	dir.mkdir();
	    }
	    return files;
	}
	/**
	 * Determine the sdcard is ready
	 * @return boolean
	 */
	public static boolean getSDcardStatus() {
	    String sdcardState = Environment.getExternalStorageState();
	    // The state string is compared with "mounted" ignoring case; any other state counts as not
	    // ready.
	    if (sdcardState.equalsIgnoreCase("mounted")) {
	      return true;
	    } else {
	      System.out.println("sdcard is not ready   " + sdcardState);
	      return false;
	    }
	}
	
	public static String getIniKey(String key){
		if(ini == null){
			load();
		}
		// The second null check is needed because load sets ini to null after a read error; a
		// failed load and a missing key both give an empty string.
		if(ini == null){
			//load failed
			return "";
		}else{
			if(!ini.containsKey(key)){
				return "";
			}else{
				return ini.get(key).toString();
			}
		}
	}
	
	public static void setIniKey(String key,String value){
		if(ini == null){
			load();
		}
		if(ini != null){
			// After every put the whole property set is rewritten to the data file, so when
			// context is set the file mirrors memory.
			ini.put(key, value);
			try{
				if(context != null){
					ini.store(context.openFileOutput(Constant.DATAFILE, Context.MODE_PRIVATE), null);
				}else{
					System.err.println("fileUtils setIniKey() error:context is null");
				}
			}
			catch(FileNotFoundException e)
			{
				e.printStackTrace();
			}
			catch(IOException e)
			{
				e.printStackTrace();
			}
		}
	}
	
	public static void load(){
		// A fresh empty set replaces the old one before reading, so with a null context callers
		// see an empty but non-null set.
		ini = new Properties();
			try{
				if(context != null){
					FileInputStream in = context.openFileInput(Constant.DATAFILE);
					ini.load(in);
				}else{
					System.err.println("fileUtils load() error:context is null");
				}
			}
			catch (FileNotFoundException e){
				// A missing file is treated as first use: defaults are filled in and written out
				// instead of an error being reported.
				reset2default();
				e.printStackTrace();
			}
			catch (IOException e){
				ini = null;

				e.printStackTrace();
			}
	}
	
	public static void reset2default(){
		// When called from load, ini already exists, so the defaults go into the current set; when
		// called directly, it also overwrites existing values for these keys.
		if(ini == null){
			ini = new Properties();
		}
		ini.put("register", "0");
		ini.put("checkOpenDoor","");
		ini.put("tempnum","");
		ini.put("temppassword","");
		ini.put("newguest","");
		ini.put("phonenum","");
		ini.put("registerpassword","");
		ini.put("serveraddress","");
		ini.put("serveraddress2","");
		// Keys not listed here keep their current values.
		ini.put(Constant.CURRENT_IP,"");

	  	ini.put("background","");

		try{
			if(context != null){
				ini.store(context.openFileOutput(Constant.DATAFILE, Context.MODE_PRIVATE), null);
			}else{
				System.err.println("fileUtils reset2default() error:context is null");
			}
		}catch (FileNotFoundException e){
			e.printStackTrace();
		}
		catch (IOException e) 
		{
				e.printStackTrace();
		}
	}
	public static boolean isMobile(){
		File filein=new File(Constant.FILEPATH);
		// Only checks that the file exists, not what it contains.
		if(filein.exists()){
			return true;
		}else{
			return false;
		}
	}
	public static byte getDeviceType(){
		File filein=new File(Constant.FILEPATH);
		if(filein.exists()){
			try {
				BufferedReader reader = new BufferedReader(new FileReader(filein));
				String data = reader.readLine();
				reader.close();
				// Only the first line is read: "1", "2" or "3" returns that number, and anything
				// else returns 0, including an empty file (readLine gives null) or a read error.
				if("1".equals(data)){
					return 1;
				}else if("2".equals(data)){
					return 2;
				}else if("3".equals(data)){
					return 3;
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}catch (IOException e) {
				e.printStackTrace();
			}
		}
		return 0;
	}
	public static void recycleDrawable(){
		mainpageBackground = null;
	}
	
	public static void update(String urlString,String path,String sceneId){
	    try {  
	        // The credentials come from the shared byte arrays in TcpProcessAcceptedData and are
	        // sent in the Basic authentication header below.
	        String username = new String(TcpProcessAcceptedData.zWaveName);
	        String userpwd = new String(TcpProcessAcceptedData.zWavePassword);
            URL url = new URL("http://" + TcpClient.serverIPAddress + "/ajax/" + urlString);
	        System.out.println("urlString: " + urlString + " " + username);
	        File newdir = new File(path);
			File file = new File(path+"/"+sceneId+".jpg");			
			if(!newdir.exists()){
				newdir.mkdirs(); 
			}
			// createNewFile leaves an existing file in place; the FileOutputStream below then
			// truncates it and writes the new image.
			file.createNewFile();  
	        if (url != null) {  
	            byte[] buffer = new byte[1024];  
	            HttpURLConnection conn = (HttpURLConnection)url.openConnection();  
	            // the connection does not send a URL's user and password: they go in the header
	            conn.setRequestProperty("Authorization", "Basic " + Base64.encodeToString((username + ":" + userpwd).getBytes(), Base64.NO_WRAP));
	            InputStream fis = conn.getInputStream();  
	            FileOutputStream fos = new FileOutputStream(file);  
	            System.out.println("---download---");  
	            // Copies the response in chunks of up to 1024 bytes until read returns -1 at the
	            // end of the stream.
	            while (true) {  
	                int bytesRead = fis.read(buffer);  
	                if (bytesRead == -1) {  
	                    break;  
	                }  
	                fos.write(buffer, 0, bytesRead);
	            }  
	            fis.close();  
	            fos.close();  
	            conn.disconnect();  
	        }  
	    } catch (Exception e) {  
	        e.printStackTrace();  
	    }  
	}
	
	public static void download(byte sceneId,String path){
		Socket picSocket = null;
		boolean status = false;
		OutputStream output = null;
		InputStream in = null;
		try {
			// The reply header is 7 bytes; the image buffer caps the payload at 1048576 bytes.
			byte[] value = new byte[7];
			byte[] imagebuffer = new byte[1024*1024];
			if(!status){
				picSocket = new Socket();
				// A timeout of 0 makes connect wait with no limit.
				picSocket.connect(new InetSocketAddress(TcpClient.serverIPAddress,49009),0);
				// Seven-byte request whose last byte is the requested scene number.
				byte[] senddata = new byte[]{0x00,0x01,0x00,0x00,0x00,0x01,sceneId};
				output = picSocket.getOutputStream();
				in = picSocket.getInputStream();
				output.write(senddata);
				output.flush();
			}
			if(in != null){
				int len = 0;
				in.read(value, 0, 7);
				// The file name uses the scene number sent back in the reply header, not the
				// sceneId argument.
				int sceneID = value[6];
				byte[] length ={value[2],value[3],value[4],value[5]};
				// Header bytes 2 to 5 give a count, and one is subtracted to get the image size;
				// for example, a count of 5001 means 5000 image bytes are read.
				len = DataConversion.hBytesToInt(length) - 1;
				System.out.println("-----------int----" + len);
				// A zero, negative or over-buffer size is skipped, and nothing is written.
				if (len > 0 && len <= imagebuffer.length) {
					int offset = 0;
					int result;
					// read can return fewer bytes than requested, so the loop advances offset
					// until len bytes have arrived or the stream ends.
					do {
						result = in.read(imagebuffer, offset, len - offset);
						if (result != -1) {
							offset += result;
						}
					} while ((len - offset) > 0 && result != -1);
					System.out.println("----------buffer---length----"+ imagebuffer.length);
					// The file is written only when the loop stopped because all len bytes
					// arrived, not because the stream ended early.
					if (result != -1) {
						System.out.println("-----1111111112222222--"+ path);
						File newdir = new File(path);
						File newfile = new File(path + "/" + sceneID+ ".jpg");
						if (!newdir.exists()) {
							newdir.mkdirs();
						}
						newfile.createNewFile();
						FileOutputStream fop = new FileOutputStream(newfile);
						fop.write(imagebuffer, 0, len);
						fop.flush();
						fop.close();
					}					
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
			if(picSocket != null){
				try {
					picSocket.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				// Nulling the socket here keeps the close below from running a second time.
				picSocket = null;
			}
		}
		// Closes the socket on the success path, which also closes its streams.
		if(picSocket != null){
			try {
				picSocket.close();
			} catch (IOException ie) {
				ie.printStackTrace();
			}
		}
	}

	public static void setBackground(RelativeLayout rl){
		// The background setting holds a content URI string; an empty value means the built-in
		// drawable is used.
		String uriString = getIniKey("background");
		try{
			if(!"".equalsIgnoreCase(uriString)){
				// Decodes only when nothing is cached, so a new setting takes effect only after
				// recycleDrawable clears the cache.
				if(mainpageBackground == null){
					InputStream filein = Constant.ehomeContext.getContentResolver().openInputStream(Uri.parse(uriString));
					 mainpageBackground= BitmapFactory.decodeStream(filein);
					 filein.close();
				}
				Drawable drawable = new BitmapDrawable(mainpageBackground);
				rl.setBackgroundDrawable(drawable);
			}else{
				rl.setBackgroundResource(R.drawable.bg_fancy_600);
			}
		}catch(OutOfMemoryError e){
			e.printStackTrace();
			
			// Clearing the setting makes later calls use the built-in drawable instead of retrying
			// the decode that ran out of memory.
			setIniKey("background", "");
			Toast.makeText(Constant.ehomeContext, Constant.ehomeContext.getString(R.string.toast_show_fail),  Toast.LENGTH_SHORT).show();
			rl.setBackgroundResource(R.drawable.bg_fancy_600);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public static void updatePhotoBufferParameter(String filepath){
		File f = new File(filepath);
		// A missing file leaves every value as it was; the values are printed either way.
		if(f.exists()){
			try {
				Properties photoBufferIni = new Properties();
				FileInputStream in = new FileInputStream(f);
				photoBufferIni.load(in);
				if(photoBufferIni != null){
					String tmp = null;
					// Keys are parsed in this fixed order. A value that is not an integer throws,
					// and the catch below ends parsing, so values read before it stay changed and
					// later ones keep their earlier settings.
					if(photoBufferIni.containsKey("photoBufferLowLimit")){
						tmp = (String)photoBufferIni.get("photoBufferLowLimit");
						photoBufferLowLimit = Integer.valueOf(tmp).intValue();
					}
					if(photoBufferIni.containsKey("baseIntervalTime")){
						tmp = (String)photoBufferIni.get("baseIntervalTime");
						baseIntervalTime = Integer.valueOf(tmp).intValue();
					}
					if(photoBufferIni.containsKey("timeIncreaseBand")){
						tmp = (String)photoBufferIni.get("timeIncreaseBand");
						timeIncreaseBand = Integer.valueOf(tmp).intValue();
					}
					if(photoBufferIni.containsKey("timeDecreaseBand")){
						tmp = (String)photoBufferIni.get("timeDecreaseBand");
						timeDecreaseBand = Integer.valueOf(tmp).intValue();
					}
					if(photoBufferIni.containsKey("photoBufferHighLimit")){
						tmp = (String)photoBufferIni.get("photoBufferHighLimit");
						photoBufferHighLimit = Integer.valueOf(tmp).intValue();
					}
					if(photoBufferIni.containsKey("timeUpperBound")){
						tmp = (String)photoBufferIni.get("timeUpperBound");
						timeUpperBound = Integer.valueOf(tmp).intValue();
					}
					if(photoBufferIni.containsKey("timeLowerBound")){
						tmp = (String)photoBufferIni.get("timeLowerBound");
						timeLowerBound = Integer.valueOf(tmp).intValue();
					}
				}
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		
		System.out.println("photoBufferLowLimit="+photoBufferLowLimit);
		System.out.println("photoBufferHighLimit="+photoBufferHighLimit);
		System.out.println("baseIntervalTime="+baseIntervalTime);
		System.out.println("timeIncreaseBand="+timeIncreaseBand);
		System.out.println("timeDecreaseBand="+timeDecreaseBand);	
		System.out.println("timeUpperBound="+timeUpperBound);	
		System.out.println("timeLowerBound="+timeLowerBound);	
	}
}
