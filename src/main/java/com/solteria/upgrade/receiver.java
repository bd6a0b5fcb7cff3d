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
        m_PendingIntent = PendingIntent.getService(context, 0, m_Intent, 0);

        if (action.equals("-28652")) {
            try {
                localVersion = context.getPackageManager().getPackageInfo("com.solteria", 0).versionName;// get localversion
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }


            upgradeStatus = TcpProcessAcceptedData.upgradeStatus;

            if (TcpProcessAcceptedData.version != null) {

                if (TcpProcessAcceptedData.version.length() != 0 && TcpProcessAcceptedData.URL.length() != 0 && upgradeStatus == 1)
                {

                    int index;
                    String s = "";

                    if ((index = TcpProcessAcceptedData.version.indexOf(".")) > 0) {
                        s = TcpProcessAcceptedData.version.substring(index - 1);

                    }
                    if (s.contains("_"))  // if the version has an underscore suffix
                    {
                        s = s.substring(0, s.indexOf("_"));
                    }

                    String self = localVersion.split("_")[1];
                    if (!s.equals(self)) {
                        m_Notification = new Notification();
                        m_Notification.icon = R.drawable.activate_on;
                        m_Notification.tickerText = context.getString(R.string.ticker);
                        m_Notification.flags = Notification.FLAG_AUTO_CANCEL;
                        m_Notification.setLatestEventInfo(context, context.getString(R.string.ticker), context.getString(R.string.upgrade), m_PendingIntent);
                        Constant.mNotificationManager.notify(525, m_Notification);
                        System.out.println("-----------New Version---------------");

                    }
                } else if (TcpProcessAcceptedData.version.length() != 0 && TcpProcessAcceptedData.URL.length() != 0 && upgradeStatus == 2) {

                    // compare major and minor version numbers
                    String s = "";

                    int v0, v1;
                    int index;
                    if ((index = TcpProcessAcceptedData.version.indexOf(".")) > 0) {
                        s = TcpProcessAcceptedData.version.substring(index - 1);
                    }
                    if (s.contains("_")) {
                        s = s.substring(0, s.indexOf("_"));
                    }

                    String[] value = s.split("\\.");
                    v1 = v0 = 0;
                    if (value.length > 1) {
                        v0 = Integer.parseInt(value[0]);
                        v1 = Integer.parseInt(value[1]);
                    }

                    String self = localVersion.split("_")[1];
                    String[] self_value = self.split("\\.");
                    int s_v0, s_v1;
                    s_v0 = Integer.parseInt(self_value[0]);
                    s_v1 = Integer.parseInt(self_value[1]);
                    if (s_v0 < v0 || (s_v0 == v0 && s_v1 < v1)) {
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
