/*
 * Downloads an upgrade package and hands it to the system package installer. Creating the service
 * starts a background thread that fetches TcpProcessAcceptedData.URL into the app's data
 * directory. Before the first request, the thread installs a default Authenticator that answers
 * server challenges with the stored name and password. The thread then makes the file
 * world-readable and launches an install intent. onDestroy removes the saved file.
 */
package com.solteria.upgrade;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.widget.Toast;

import com.solteria.network.TcpProcessAcceptedData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.PasswordAuthentication;
import java.net.URL;

public class Upgrade extends Service {

    /**
     * Environment.getDataDirectory() is the system data root, so the apk goes under
     * data/com.solteria inside it, as fileName.
     */
    private String path = Environment.getDataDirectory().toString() + "/data/com.solteria";
    private String apkName = "/Ehome.apk";
    private String fileName = path + apkName;
    public static String ip;
    private Toast toast;



    private String subUrl;
    private String credentialUrl;
    private File file;

    @Override
    public IBinder onBind(Intent intent) {
        // The service is started, not bound; returning null refuses any binding.
        return null;
    }


    public void onCreate() {
        super.onCreate();

        // The toast is created once here and shown by both failure branches of the download
        // thread.
        toast = Toast.makeText(Upgrade.this, "Upgrade Failed", Toast.LENGTH_SHORT);
        // update() returns as soon as the thread is started, so the download carries on after
        // stopSelf() below.
        update();
        stopSelf();

    }

    private void update() {
        new Thread() {
            public void run() {
                try {
                    if (TcpProcessAcceptedData.URL.toLowerCase().startsWith("http://")) {
                        subUrl = TcpProcessAcceptedData.URL.substring(7);
                    } else {
                        subUrl = TcpProcessAcceptedData.URL;
                    }
                    System.out.println("--------------------   " + subUrl);

                    if (TcpProcessAcceptedData.name.length() == 0 || TcpProcessAcceptedData.password.length() == 0) {
                        credentialUrl = "http://" + subUrl;
                    } else {
                        credentialUrl = "http://" + TcpProcessAcceptedData.name + ":" + TcpProcessAcceptedData.password + "@" + subUrl;
                    }

                    // A malformed URL lands in the MalformedURLException branch and shows the
                    // failure toast.
                    URL url = new URL(TcpProcessAcceptedData.URL);
                    file = new File(fileName);
                    if (url != null) {
                        byte[] buffer = new byte[1024];
                        // openConnection does not contact the server yet. The request goes out at
                        // getInputStream, so the Authenticator set on the next line is already in
                        // place for a 401 challenge.
                        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                        // setDefault is process-wide, so every later HttpURLConnection in the app
                        // that meets a challenge is offered this pair as well.
                        Authenticator.setDefault(new MyAuthenticator(TcpProcessAcceptedData.name, TcpProcessAcceptedData.password));
                        InputStream in = conn.getInputStream();
                        FileOutputStream fos = new FileOutputStream(file);
                        int bytesRead;
                        System.out.println("---download---");
                        // The loop copies in 1024-byte chunks until read returns -1 at end of
                        // stream, and only bytesRead bytes of each chunk are written. For example,
                        // a 2500-byte file is written as 1024, 1024 and 452.
                        while ((bytesRead = in.read(buffer)) != -1) {
                            fos.write(buffer, 0, bytesRead);
                        }

                        // make the downloaded apk readable for the package installer
                        Uri uri = Uri.fromFile(new File(fileName));
                        String cmd = "chmod 644 " + fileName;
                        Runtime.getRuntime().exec(cmd);
                        // ACTION_VIEW with the apk MIME type hands the file to the package
                        // installer. NEW_TASK is needed because a Service starts the activity from
                        // outside any task.
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setDataAndType(uri, "application/vnd.android.package-archive");

                        startActivity(intent);
                        in.close();
                        fos.close();
                        conn.disconnect();
                        return;
                    }

                } catch (MalformedURLException e) {
                    toast.show();
                    e.printStackTrace();
                } catch (IOException e) {
                    toast.show();
                    e.printStackTrace();
                }

            }

        }.start();

    }

    /**
     * Counts authentication attempts across all MyAuthenticator instances for the life of this
     * service object; it is never reset.
     */
    int iConnectTryCount = 0;

    /**
     * Holds one name and password pair and returns it on each challenge. It gives up after
     * repeated challenges that lack prompt, host or site details.
     */
    class MyAuthenticator extends Authenticator {
        private boolean authentError;
        private String name;
        private String passwd;

        public MyAuthenticator(String name, String passwd) {
            this.name = name;
            this.passwd = passwd;
        }

        protected PasswordAuthentication getPasswordAuthentication() {
            String promptString = getRequestingPrompt();
            String hostname = getRequestingHost();
            InetAddress ipaddr = getRequestingSite();

            // When prompt, host and site are all known, authentError is set and the credentials
            // are returned without counting. Otherwise the attempt is counted, and on the fifth
            // counted attempt null is returned, which makes the connection stop offering
            // credentials.
            if ((promptString != null) && (hostname != null) && (ipaddr != null)) {
                authentError = true;
            } else {
                authentError = false;
                iConnectTryCount++;
                System.out.println("try Authenticator: " + iConnectTryCount);
                if (iConnectTryCount == 5) {
                    System.out.println("Authenticator failure, please check username and password!");
                    return null;
                }
            }

            return new PasswordAuthentication(name, passwd.toCharArray());
        }

        public void setAuthentError(boolean authentError) {
            this.authentError = authentError;
        }

        public boolean isAuthentError() {
            return authentError;
        }
    }


    /**
     * Deletes the saved package when the service is destroyed; nothing is done if the file is
     * missing.
     */
    public void onDestroy() {
        super.onDestroy();


        file = new File(fileName);
        if (file.exists()) {
            file.delete();
        }
    }





}
