/*
 * Waits for the device to obtain a local IP address and restarts the dhcpcd service through
 * Android system properties while it has none. checkDHCP polls RegisterActivity.getLocalIpAddress
 * once a second and, after every 20 failed polls, calls stopDHCPCD and then runDHCPCD and resets
 * the shared static counter. It returns only once an address appears, then logs the service state.
 */
package com.solteria.utils;

import android.os.SystemProperties;

import com.solteria.RegisterActivity;

public class DhcpReConnect {
	/**
	 * Static and kept across calls; it is reset only on a restart, so a later checkDHCP continues
	 * counting from where the last one stopped.
	 */
	private static int connectFailCount = 0;
	private static void getDHCPState()
	{
		String state = SystemProperties.get("init.svc.dhcpcd", "");
		System.out.println("*******************DHCP:DHCP state:--------------> "+state);
		
	}
	
	private static boolean checkIP()
	{
		boolean ret = false;
		String strIP = RegisterActivity.getLocalIpAddress();
			if(strIP != null && strIP.length() > 0)
			{
				System.out.println("***********DHCP:IP = -------->"+strIP);
				ret = true;
			}else{
				System.out.println("***********DHCP:IP = --------->"+strIP);
			}
	
		return ret;
	}
        
    public static void checkDHCP()
    {
    	System.out.println("***********DHCP:begin checkDHCP...");
    	
    	// Blocks the calling thread for as long as no address is found; an interrupt is only
    	// printed and the loop goes on.
    	while(checkIP()==false)
    	{
    		try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
    		connectFailCount = connectFailCount + 1;
    		// With the one-second sleep, this restarts dhcpcd about every 20 seconds without an
    		// address.
    		if(connectFailCount == 20){
    			System.out.println("**********************DHCP:restart dhcpcd");
    			stopDHCPCD();
        		runDHCPCD();      		
    			connectFailCount = 0;
    		}    		
    	}  
    	getDHCPState();
    }
    /*停止dhcp服务*/
 	public static boolean stopDHCPCD()
 	{
 		boolean ret = false;
 		String cmd = "dhcpcd";
 		SystemProperties.set("ctl.stop", cmd);
 		// Returns false whatever the outcome.
 		return ret; 		
 	}
 	
 	/*启动dhcp服务*/
 	public static boolean runDHCPCD()
 	{
 		boolean ret = false;
 		String cmd = "dhcpcd";
 		String rt = "";
 		SystemProperties.set("ctl.start", cmd);
 		rt = SystemProperties.get("init.svc.dhcpcd", "");
 		System.out.println("dhcpcd result: "+rt);
 		// Reads init.svc.dhcpcd right after ctl.start: "running" or "stopped" counts as success,
 		// and anything else sleeps one second and returns false.
 		if(rt != null && rt.equals("stopped")) {
 			ret = true;
 			System.out.println("runDHCP success!");
 		}else if(rt!=null && rt.equals("running")) {
 			ret = true;
 			System.out.println("runDHCP success!");
 		}else {
 			try {
				Thread.sleep(1000);
			} catch (Exception e) {
				 System.out.println("runDHCP fail!");
			}
 			ret = false;
 		}
 	
 		return ret;
 	}
 	

}
