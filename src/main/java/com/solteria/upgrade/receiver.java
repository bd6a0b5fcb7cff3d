/*
 * Decides, on a broadcast with one fixed action string, whether to post an upgrade notification.
 * It reads the installed versionName and compares it with the version, URL and upgradeStatus last
 * received into TcpProcessAcceptedData. Status 1 notifies on any difference in version text;
 * status 2 notifies only when the offered major.minor is higher. Tapping the notification starts
 * the Upgrade service through the PendingIntent built on every broadcast, and both branches post
 * under id 525 through Constant.mNotificationManager, which must already be set.
 */
package com.solteria.upgrade;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.solteria.R;
import com.solteria.network.TcpProcessAcceptedData;
import com.solteria.utils.Constant;

public class receiver extends BroadcastReceiver {

    private Intent m_Intent;
    private Notification m_Notification;
    private PendingIntent m_PendingIntent;
    private String localVersion;

    public static boolean isStart = false;
    private byte upgradeStatus;
    boolean dataFlag = false;


    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        m_Intent = new Intent(context, Upgrade.class);
        // Request code 0 with no flags, so each broadcast gets the same PendingIntent for the
        // Upgrade service.
        m_PendingIntent = PendingIntent.getService(context, 0, m_Intent, 0);

        if (action.equals("-28652")) {
            try {
                // Both branches later take the second piece of this name split on '_', so it needs
                // a '_' before the version. For example, "app_1.3" gives "1.3".
                localVersion = context.getPackageManager().getPackageInfo("com.solteria", 0).versionName;// get localversion
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }


            upgradeStatus = TcpProcessAcceptedData.upgradeStatus;

            // A null version skips everything. An empty version or URL, or a status other than 1
            // or 2, posts nothing.
            if (TcpProcessAcceptedData.version != null) {

                if (TcpProcessAcceptedData.version.length() != 0 && TcpProcessAcceptedData.URL.length() != 0 && upgradeStatus == 1)
                {

                    int index;
                    String offeredVersion = "";

                    // Keeps the text from one character before the first dot, so only one
                    // character of the major number is kept. For example, "V1.2_b" has its dot at
                    // index 2 and gives "1.2_b"; a dot at index 0, or no dot, leaves the text
                    // empty.
                    if ((index = TcpProcessAcceptedData.version.indexOf(".")) > 0) {
                        offeredVersion = TcpProcessAcceptedData.version.substring(index - 1);

                    }
                    if (offeredVersion.contains("_"))  // if the version has an underscore suffix
                    {
                        // Cuts everything from the first '_', turning "1.2_b" into "1.2".
                        offeredVersion = offeredVersion.substring(0, offeredVersion.indexOf("_"));
                    }

                    String installedVersion = localVersion.split("_")[1];
                    // This is a plain string comparison, so in status 1 an older offered version
                    // also posts the notification.
                    if (!offeredVersion.equals(installedVersion)) {
                        m_Notification = new Notification();
                        m_Notification.icon = R.drawable.activate_on;
                        m_Notification.tickerText = context.getString(R.string.ticker);
                        // FLAG_AUTO_CANCEL removes the notification once it is tapped. Reusing id
                        // 525 replaces any earlier upgrade notification.
                        m_Notification.flags = Notification.FLAG_AUTO_CANCEL;
                        m_Notification.setLatestEventInfo(context, context.getString(R.string.ticker), context.getString(R.string.upgrade), m_PendingIntent);
                        Constant.mNotificationManager.notify(525, m_Notification);
                        System.out.println("-----------New Version---------------");

                    }
                } else if (TcpProcessAcceptedData.version.length() != 0 && TcpProcessAcceptedData.URL.length() != 0 && upgradeStatus == 2) {

                    // compare major and minor version numbers
                    String offeredVersion = "";

                    int offeredMajor, offeredMinor;
                    int index;
                    if ((index = TcpProcessAcceptedData.version.indexOf(".")) > 0) {
                        offeredVersion = TcpProcessAcceptedData.version.substring(index - 1);
                    }
                    if (offeredVersion.contains("_")) {
                        offeredVersion = offeredVersion.substring(0, offeredVersion.indexOf("_"));
                    }

                    String[] offeredParts = offeredVersion.split("\\.");
                    offeredMinor = offeredMajor = 0;
                    // With fewer than two parts both numbers stay 0, so the offered version never
                    // counts as newer. Integer.parseInt throws NumberFormatException on parts that
                    // are not digits.
                    if (offeredParts.length > 1) {
                        offeredMajor = Integer.parseInt(offeredParts[0]);
                        offeredMinor = Integer.parseInt(offeredParts[1]);
                    }

                    String installedVersion = localVersion.split("_")[1];
                    String[] installedParts = installedVersion.split("\\.");
                    int installedMajor, installedMinor;
                    // Only the first two installed parts are compared. Installed 1.9 against
                    // offered 2.0 gives 1 < 2 and notifies; installed 2.1 against offered 2.0
                    // posts nothing.
                    installedMajor = Integer.parseInt(installedParts[0]);
                    installedMinor = Integer.parseInt(installedParts[1]);
                    if (installedMajor < offeredMajor || (installedMajor == offeredMajor && installedMinor < offeredMinor)) {
                        m_Notification = new Notification();
                        m_Notification.icon = R.drawable.activate_on;
                        m_Notification.tickerText = context.getString(R.string.ticker);
                        m_Notification.flags = Notification.FLAG_AUTO_CANCEL;
                        m_Notification.setLatestEventInfo(context, context.getString(R.string.ticker), context.getString(R.string.upgrade), m_PendingIntent);
                        Constant.mNotificationManager.notify(525, m_Notification);
                        System.out.println("-----------New Version---------------");

                    }
                }

            }


        }
    }

}
