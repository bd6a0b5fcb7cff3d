/*
 * Monitor shows the camera screen and turns camera lists received elsewhere into one button per
 * camera. In demo mode it only shows four fixed buttons. Otherwise it registers a receiver for
 * four numeric actions and calls the synchronize and BOD-number send methods. A successful sync
 * result reaches the handler, which starts MyTask to send the camera query and arm a 10-second
 * timeout. A successful "20497" result copies the camera arrays from TcpProcessAcceptedData into
 * cameraInfo and builds the buttons, and a tap opens Monitor_webcam with that camera's address and
 * credentials.
 */
package com.solteria.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solteria.R;
import com.solteria.RegisterActivity;
import com.solteria.network.TcpProcessAcceptedData;
import com.solteria.utils.Constant;
import com.solteria.utils.DataConversion;
import com.solteria.utils.FileUtils;

import java.io.UnsupportedEncodingException;
import java.util.Timer;
import java.util.TimerTask;

public class Monitor extends Activity implements OnClickListener {

    String[] IpCameraName;
    String[] DvrCameraName;
    String[] NvrCameraName;
    String[][] cameraInfo;
    String[] IpCameraIp;
    String[] DvrCameraIp;
    String[] NvrCameraIp;
    RelativeLayout ll;
    BroadcastReceiver mReceiver;
    Button back;
    ProgressDialog m_pDialog;
    TextView title;
    Button home;
    private Button currentModel;
    MyTask tast;
    /**
     * Button widths in pixels for known screen widths; onCreate picks one of these into
     * netCamWidth.
     */
    final int WIDTH480 = 96;
    final int WIDTH792 = 160;
    final int WIDTH800 = 160;
    final int WIDTH1024 = 204;
    int pixWidth = 0;
    /**
     * Width given to every camera button; stays 0 when the screen width matches none of the switch
     * cases.
     */
    int netCamWidth = 0;
    LinearLayout netcamlayout;
    LinearLayout.LayoutParams lp;
    Button[] monitor_cam = null;
    int max_camera = 0;
    /**
     * Running row index into cameraInfo while the three camera kinds are copied in order; reset to
     * 0 afterwards so a later call starts again at row 0.
     */
    int countIndex = 0;
    private IntentFilter mIntentFilter;
    String[] odpNumber = new String[2];
    static public byte currentODPId;
    String bodNumber = "";
    public static byte doorType;
    static public int doorIndex;
    public static String[][] odpDetails = new String[2][4];
    public static boolean IDPcallODP = false;
    /**
     * Shared by the receiver, update and initNetCameras; it always holds the "result" extra of the
     * most recent broadcast of any of the four actions.
     */
    boolean dataFlag = false;
    boolean synDone = false;
    public static boolean BODcall = false;
    String[] odpName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /**
         * hide the title bar
         */
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.monitor);

        currentModel = (Button) findViewById(R.id.home_outsecurity);
        setCurrentMode();

        DisplayMetrics displaysMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaysMetrics);
        pixWidth = displaysMetrics.widthPixels;
        // Only exact widths match: a 854-pixel screen gets the 800 value (160), while a 720-pixel
        // screen falls to default and keeps netCamWidth at 0.
        switch (pixWidth) {
            case 480:
                netCamWidth = WIDTH480;
                break;
            case 792:
                netCamWidth = WIDTH792;
                break;
            case 800:
                netCamWidth = WIDTH800;
                break;
            case 854:
                netCamWidth = WIDTH800;
                break;
            case 1024:
                netCamWidth = WIDTH1024;
                break;
            default:
                break;
        }

        ll = (RelativeLayout) findViewById(R.id.ll);
        home = (Button) findViewById(R.id.monitor_home);
        title = (TextView) findViewById(R.id.monitor_title);
        home.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Monitor.this.finish();
            }
        });

        // Demo mode adds four buttons labelled "Camera 1" to "Camera 4" with no click listener and
        // no ids, so onClick is never reached from them.
        if (RegisterActivity.isdemo == true) {
            netcamlayout = new LinearLayout(this);
            netcamlayout = (LinearLayout) findViewById(R.id.netcamlayout);
            lp = new LinearLayout.LayoutParams(200, netCamWidth);
            monitor_cam = new Button[4];
            for (int i = 0; i < 4; i++) {
                monitor_cam[i] = new Button(Monitor.this);
                monitor_cam[i].setWidth(netCamWidth);
                netcamlayout.addView(monitor_cam[i]);
                monitor_cam[i].setText("Camera " + (i + 1));
            }
        } else {
            // Actions are plain numeric strings; the receiver compares them ignoring case and
            // reads each one's boolean "result" extra.
            mIntentFilter = new IntentFilter();
            mIntentFilter.addAction("20497");
            mIntentFilter.addAction("-28670");
            mIntentFilter.addAction("20482");
            mIntentFilter.addAction("20503");

            mReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    // Read before the action is checked, so even the log-only "20482" action
                    // overwrites the value that update and initNetCameras later test.
                    dataFlag = intent.getBooleanExtra("result", false);
                    String action = intent.getAction();
                    if (action.equalsIgnoreCase("20497")) {
                        Log.i("tt", "start query door status");
                        if (dataFlag) {
                            // On success the door query is sent for the first ODPId entry before
                            // the dialog is hidden and the buttons are built from the already
                            // stored camera arrays.
                            TcpSendData.sendQueryDoorCmd(TcpProcessAcceptedData.ODPId[0]);
                            m_pDialog.hide();
                            initNetCameras();
                        } else {
                            m_pDialog.hide();
                        }
                    }

                    if (action.equalsIgnoreCase("-28670")) {
                        Log.i("tt", "update model in Monitor");
                        if (dataFlag) {
                            setCurrentMode();
                        }
                    }
                    if (action.equalsIgnoreCase("20482")) {
                        if (dataFlag) {
                            Log.i("tt", "receive query door status: true");
                        } else {
                            Log.i("tt", "revceive query door status: false");
                        }
                    }
                    if (action.equalsIgnoreCase("20503")) {
                        // success, then init data
                        if (dataFlag) {
                            Log.i("tt", "syn suc");
                            // Code 2 makes the handler call initHomegate, which starts the camera
                            // query.
                            Message message = new Message();
                            message.what = 2;
                            handler.sendMessage(message);
                        } else {
                            hint("Device synchronization failed");
                            Log.i("tt", "syn failure");
                        }
                    }
                }
            };
            // The receiver is registered before the two send calls below, so replies that arrive
            // at once still reach it.
            registerReceiver(mReceiver, mIntentFilter);
            m_pDialog = new ProgressDialog(Monitor.this);
            m_pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            m_pDialog.setTitle(getString(R.string.monitor_dialog_title));
            m_pDialog.setMessage(getString(R.string.monitor_dialog_message));
            // Not cancelable, so the spinner stays until the code hides it: a "20497" broadcast or
            // the delayed timeout message.
            m_pDialog.setCancelable(false);
            TcpSendData.sendSynchronizeDeviceCmd();
            TcpSendData.sendQueryBodNumCmd();
        }
    }

    private void swith(int i) {

    }

    /**
     * Entry point after a successful sync; it only forwards to queryForNetCameras.
     */
    public void initHomegate() {
        queryForNetCameras();
    }
    public void queryForNetCameras() {

        try {
            // The task returns at once; the dialog is then shown and stays until a "20497"
            // broadcast or the code 1 message about 10 seconds later hides it.
            new MyTask().execute();
            m_pDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            m_pDialog.hide();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // NOTIFYSTATUS goes down by one on every start and up by one on every stop, so each
        // visible period is balanced; the broadcast tells listeners to recheck it.
        Constant.NOTIFYSTATUS--;
        sendBroadcast(new Intent("notification show action"));
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Records this class before the counter changes, so the notification listener can tell
        // which screen was left last.
        Constant.ACTIVITYCLASS = this.getClass();
        Constant.NOTIFYSTATUS++;
        sendBroadcast(new Intent("notification show action"));
    }

    /**
     * Created as a field on the main thread, so both message codes run there: code 1 (timeout
     * check) calls update and code 2 (sync done) calls initHomegate.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    update();
                    break;
                case 2:
                    initHomegate();
                    break;
            }
        }
    };

    /**
     * Runs about 10 seconds after the camera query and hides the dialog in both branches; the
     * timeout toast appears only if the latest broadcast result was false.
     */
    public void update() {
        if (dataFlag) {
            m_pDialog.hide();
        } else {
            m_pDialog.hide();
            hint(getString(R.string.security_timeout));
        }
    }

    /**
     * Arrays are sized from the counts in TcpProcessAcceptedData, and each entry is decoded with
     * its matching length array, so every name or address uses only its stated number of bytes.
     */
    public void initNetCameras() {
        String[] ipNames = new String[TcpProcessAcceptedData.IpCameraNumber];
        String[] ipAddresses = new String[TcpProcessAcceptedData.IpCameraNumber];
        String[] ipAdminNames = new String[TcpProcessAcceptedData.IpCameraNumber];
        String[] ipAdminPwds = new String[TcpProcessAcceptedData.IpCameraNumber];

        // deal with the camera for ip of byte, name and ip length
        for (int i = 0; i < TcpProcessAcceptedData.IpCameraNumber; i++) {
            ipNames[i] = DataConversion.UTF8ByteToString(
                    TcpProcessAcceptedData.IpCameraName[i],
                    TcpProcessAcceptedData.IpCameraNameLength[i]);
            try {
                new String(TcpProcessAcceptedData.IpCameraName[i], "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            ipAddresses[i] = DataConversion.UTF8ByteToString(
                    TcpProcessAcceptedData.IpCameraIp[i],
                    TcpProcessAcceptedData.IpCameraIpLength[i]);
            ipAdminNames[i] = DataConversion.UTF8ByteToString(
                    TcpProcessAcceptedData.IpCameraAuthName[i],
                    TcpProcessAcceptedData.IpCameraAuthNameLength[i]);
            ipAdminPwds[i] = DataConversion.UTF8ByteToString(
                    TcpProcessAcceptedData.IpCameraAuthPWD[i],
                    TcpProcessAcceptedData.IpCameraAuthPWDLength[i]);
        }
        // deal with the camera for dvr of byte, name and ip length
        String[] dvrNames = new String[TcpProcessAcceptedData.DvrCameraNumber];
        String[] dvrAddresses = new String[TcpProcessAcceptedData.DvrCameraNumber];

        for (int i = 0; i < TcpProcessAcceptedData.DvrCameraNumber; i++) {
            dvrNames[i] = DataConversion.UTF8ByteToString(
                    TcpProcessAcceptedData.DvrCameraName[i],
                    TcpProcessAcceptedData.DvrCameraNameLength[i]);
            dvrAddresses[i] = DataConversion.UTF8ByteToString(
                    TcpProcessAcceptedData.DvrCameraIp[i],
                    TcpProcessAcceptedData.DvrCameraIpLength[i]);
        }

        // deal with the camera for nvr of byte, name and ip length
        String[] nvrNames = new String[TcpProcessAcceptedData.NvrCameraNumber];
        String[] nvrAddresses = new String[TcpProcessAcceptedData.NvrCameraNumber];

        for (int i = 0; i < TcpProcessAcceptedData.NvrCameraNumber; i++) {
            nvrNames[i] = DataConversion.UTF8ByteToString(
                    TcpProcessAcceptedData.NvrCameraName[i],
                    TcpProcessAcceptedData.NvrCameraNameLength[i]);
            nvrAddresses[i] = DataConversion.UTF8ByteToString(
                    TcpProcessAcceptedData.NvrCameraIp[i],
                    TcpProcessAcceptedData.NvrCameraIpLength[i]);
        }

        IpCameraName = ipNames;
        DvrCameraName = dvrNames;
        NvrCameraName = nvrNames;

        IpCameraIp = ipAddresses;
        DvrCameraIp = dvrAddresses;
        NvrCameraIp = nvrAddresses;

        // get the length of all camera,includes ip , dvr , nvr three cameras
        max_camera = TcpProcessAcceptedData.IpCameraNumber
                + TcpProcessAcceptedData.DvrCameraNumber
                + TcpProcessAcceptedData.NvrCameraNumber;

        if (max_camera != 0) {
            // Each row holds name, address, its own row index as text, admin name and admin
            // password; only IP rows fill the last two, so DVR and NVR rows keep null there.
            cameraInfo = new String[max_camera][5];
        }

        netcamlayout = new LinearLayout(this);
        lp = new LinearLayout.LayoutParams(200, netCamWidth);
        monitor_cam = new Button[max_camera];

        final int ipCount = IpCameraName.length;
        final int dvrCount = DvrCameraName.length;
        final int nvrCount = NvrCameraName.length;
        try {
            // Ip
            if (IpCameraName.length != 0) {
                for (int i = 0; i < ipCount; i++) {
                    cameraInfo[countIndex][0] = IpCameraName[i];
                    cameraInfo[countIndex][1] = IpCameraIp[i];
                    cameraInfo[countIndex][2] = countIndex + "";
                    cameraInfo[countIndex][3] = ipAdminNames[i];
                    cameraInfo[countIndex][4] = ipAdminPwds[i];

                    countIndex++;
                }
            }

            // Dvr
            if (DvrCameraName.length != 0) {
                for (int i = 0; i < dvrCount; i++) {
                    cameraInfo[countIndex][0] = DvrCameraName[i];
                    cameraInfo[countIndex][1] = DvrCameraIp[i];
                    // The post-increment stores the current row number and then advances it, just
                    // like the separate increment in the IP loop.
                    cameraInfo[countIndex][2] = (countIndex++) + "";
                }
            }
            // Nvr
            if (NvrCameraName.length != 0) {
                for (int i = 0; i < nvrCount; i++) {
                    cameraInfo[countIndex][0] = NvrCameraName[i];
                    cameraInfo[countIndex][1] = NvrCameraIp[i];
                    cameraInfo[countIndex][2] = (countIndex++) + "";
                }
            }
            for (int i = 0; i < cameraInfo.length; i++) {
                Log.i("tst", "cameraInfo[][2]=" + cameraInfo[i][2]);
            }
            // Reset here so the button loop and any later call start from row 0 again.
            countIndex = 0;
            netcamlayout = (LinearLayout) findViewById(R.id.netcamlayout);
            if (dataFlag) {
                // Clears the buttons left from a previous call, so calling this again replaces the
                // list rather than adding to it.
                netcamlayout.removeAllViewsInLayout();
            }
            for (int i = 0; i < max_camera; i++) {
                monitor_cam[i] = new Button(Monitor.this);
                monitor_cam[i].setWidth(netCamWidth);
                netcamlayout.addView(monitor_cam[i]);

                monitor_cam[i].setText(cameraInfo[i][0]);
                monitor_cam[i]
                        .setId(Integer.valueOf(cameraInfo[i][2]).intValue());
                monitor_cam[i].setOnClickListener(this);
            }
        } catch (Exception e) {
        }


    }

    public void onClick(View v) {
        // The id equals the cameraInfo row, set in initNetCameras.
        int id = v.getId();

        Intent intent = new Intent();
        intent.setClass(Monitor.this, Monitor_webcam.class);
        Bundle bundle = new Bundle();
        // For a DVR or NVR button the admin name and password extras are null, since only IP rows
        // fill columns 3 and 4.
        bundle.putString("src", cameraInfo[id][1]);
        bundle.putString("adminname", cameraInfo[id][3]);
        bundle.putString("adminpwd", cameraInfo[id][4]);
        System.out.println("adminname: " + cameraInfo[id][3]);

        intent.putExtras(bundle);
        startActivity(intent);
    }

    public void hint(String str) {
        Toast.makeText(Monitor.this, str, Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back finishes the screen and consumes the key; every other key returns false without
            // being passed to the superclass.
            finish();
            return true;
        }
        return false;
    }

    @Override
    protected void onResume() {
        // The background is applied each time the screen resumes, before the superclass call, so a
        // change made while away shows on return.
        FileUtils.setBackground(ll);
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        try {
            // Any exception from either call is printed and super.onDestroy still runs; in demo
            // mode neither the receiver nor the dialog was created.
            unregisterReceiver(mReceiver);
            m_pDialog.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    private void setCurrentMode() {
        // Modes 0 to 5 each map to one string; any other value leaves the button text unchanged.
        switch (TcpProcessAcceptedData.currentSecurityMode) {
            case 0:
                // off security
                currentModel.setText(R.string.close_model_start);
                break;
            case 1:
                currentModel.setText(R.string.temp_model_start);
                break;
            case 2:
                currentModel.setText(R.string.at_home_model_start);
                break;
            case 3:
                currentModel.setText(R.string.outgoing_model_start);
                break;
            case 4:
                currentModel.setText(R.string.sleep_model_start);
                break;
            case 5:
                currentModel.setText(R.string.outside_model_start);
                break;
        }
    }

    // sends the camera query and arms the timeout
    class MyTask extends AsyncTask<String, Integer, String> {

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected String doInBackground(String... params) {
            // Runs off the main thread, so the send call does not block the UI.
            TcpSendData.sendQueryCameraCmd();
            Timer timer = new Timer();

            // A 1 ms delay makes the TimeOut run almost at once on the Timer's own thread; the
            // real 10-second wait is in the handler delay.
            timer.schedule(new TimeOut(), 1);
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }
    }

    // posts the timeout check 10 seconds later
    class TimeOut extends TimerTask {
        @Override
        public void run() {
            Message message = new Message();
            message.what = 1;
            // Delaying by 10000 ms on the main-thread handler means update runs about 10 seconds
            // after the query, whether or not a reply came.
            handler.sendMessageDelayed(message, 10000);
        }
    }
}
