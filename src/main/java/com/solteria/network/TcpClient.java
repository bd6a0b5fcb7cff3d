/*
 * Keeps one process-wide connection, either a plain TCP socket or a TLS socket chosen by the
 * useSSL flag, and provides helpers to open, test, write to and close it. All state is static, so
 * the host, port, timeout and both socket references are shared by every caller. The getters open
 * a socket on first use. Each method reads the flag at call time to choose which reference it acts
 * on, so the flag should be set before a socket is opened. Closing also clears
 * TcpAcceptData.isRegistered.
 */
package com.solteria.network;

import android.util.Log;

import com.solteria.service.TcpAcceptData;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;

/**
 * 
 * this class used for TCP socket(IDP protocol socket) function
 * 
 * 
 */
public final class TcpClient {

	private static final String TLS_PROTOCOL = "TLS";
	/**
	 * Host used both for connecting and for the certificate name check. It is public and mutable,
	 * so a change takes effect at the next open.
	 */
	public static String serverIPAddress = "172.16.1.111";
	/**
	 * Set to the resolved address of serverIPAddress only after a plain TCP connect succeeds.
	 */
	public static String serverRealIp = "";
	public static int serverListenPort = 49000;
	/**
	 * Connect timeout in milliseconds, applied only to the plain TCP connect.
	 */
	private static int connectTimeout = 4000;
	private static Socket tcpClientSocket = null;
	private static TcpClient tcpClient = null;
	private static final String LOG_TAG = "TcpClient";
	private static boolean useSSL = false;
	private static SSLSocket sslClientSocket = null;

	private TcpClient() {
		
	}

	/**
	 * Get Tcp Socket
	 */
	public static synchronized Socket getTcpSocket() {
		if (tcpClientSocket == null) {
			initialClientSocket();
		}
		return tcpClientSocket;
	}

	/**
	 * Get SSL Tcp Socket
	 */
	public static synchronized SSLSocket getSSLSocket() {
		if (sslClientSocket == null) {
			initialClientSocket();
		}
		return sslClientSocket;
	}

	/**
	 * initial ClientSocket
	 */
	private static Boolean initialClientSocket() {
		Boolean bRet = true;
		if (useSSL) {
			try {
				// SSL: the platform's trusted certificates, and the certificate must name serverIPAddress
				SSLContext sslContext = SSLContext.getInstance(TLS_PROTOCOL);
				sslContext.init(null, null, new SecureRandom());
				sslClientSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(serverIPAddress,
						serverListenPort);
				// getSession runs the handshake if it has not run yet. A failed name check throws
				// into the catch below, which closes the socket.
				if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(serverIPAddress, sslClientSocket.getSession())) {
					throw new SSLPeerUnverifiedException("certificate does not name " + serverIPAddress);
				}
			} catch (Exception e) {
				Log.e(LOG_TAG, e.getMessage() + "");
				e.printStackTrace();
				closeTcpSocket();
				bRet = false;
			}
		} else {
			// TCP
			try {
				tcpClientSocket = new Socket();
				tcpClientSocket.connect(new InetSocketAddress(serverIPAddress, serverListenPort), connectTimeout);

				System.out.println("++++++++++++IDP protocol tcpSocketConnected");
				// Resolves the host to its numeric address; for a literal IP this gives back the
				// same text.
				serverRealIp = InetAddress.getByName(serverIPAddress).getHostAddress();

			} catch (Exception e) {
				System.out.println("IDP Socket IOException");
				e.printStackTrace();
				closeTcpSocket();
				bRet = false;
			}
		}
		return bRet;
	}

	/**
	 * Get TcpClient
	 */
	public static synchronized TcpClient getTcpClient() {
		if (tcpClient == null) {
			tcpClient = new TcpClient();
		}
		return tcpClient;
	}

	/**
	 * test Socket Status true == connected
	 */
	public static boolean testSocketStatus() {
		if (useSSL) {
			if (sslClientSocket == null) {
				return false;
			} else {
				return sslClientSocket.isConnected();
			}
		} else {
			if (tcpClientSocket == null) {
				return false;
			} else {
				return tcpClientSocket.isConnected();
			}
		}
	}

	/**
	 * send tcp data to server
	 * 
	 * @param buffer
	 *            data to send
	 * @param sPackageLength
	 *            data length
	 * @throws IOException
	 * @throws Exception
	 */
	public synchronized void sendTcpDataToMFCB(byte[] buffer, short sPackageLength) throws IOException, Exception {
		if (null == buffer || buffer.length == 0) {
			System.out.println("No data to send!");
			return;
		}
		if (useSSL) {
			if (sslClientSocket != null) {
				OutputStream sslSocketOut = sslClientSocket.getOutputStream();
				try {
					sslSocketOut.write(buffer, 0, sPackageLength);
					sslSocketOut.flush();
				} catch (IOException ex) {
					Log.e(LOG_TAG, ex.getMessage() + "");
					ex.printStackTrace();
					sslSocketOut.close();
					closeTcpSocket();
				}
			} else {
				System.out.println("sslClientSocket is null.");
			}
		} else {
			if (tcpClientSocket != null) {
				OutputStream socketOut = tcpClientSocket.getOutputStream();
				try {
					socketOut.write(buffer, 0, sPackageLength);
					socketOut.flush();
				} catch (IOException ex) {
					Log.e(LOG_TAG, ex.getMessage() + "");
					ex.printStackTrace();
					socketOut.close();
					closeTcpSocket();
				}

			} else {
				System.out.println("sendTcpDataToMFCB :tcpClientSocket is null.");
			}

		}
	}

	/**
	 * close tcp socket
	 */
	public static synchronized void closeTcpSocket() {
		TcpAcceptData.isRegistered = false;
		if (useSSL) {

			shutdownTcpSocket();
			if (sslClientSocket != null) {
				try {
					sslClientSocket.close();
				} catch (IOException e) {
					sslClientSocket = null;
					Log.e(LOG_TAG, e.getMessage() + "");
					e.printStackTrace();
				}
				sslClientSocket = null;
			}
		} else {
			System.out.println("tcpClientSocket will shutdownInput");
			shutdownTcpSocket();
			if (tcpClientSocket != null) {
				try {
					tcpClientSocket.close();
				} catch (IOException e) {
					tcpClientSocket = null;
					e.printStackTrace();
				}
				tcpClientSocket = null;
				System.out.println("tcpClientSocket be null");
			}

		}
	}

	/**
	 * shutdown Tcp Socket
	 */
	public static synchronized void shutdownTcpSocket() {
		try {
			if (useSSL) {
				if (sslClientSocket != null) {
					sslClientSocket.shutdownInput();
				}
			} else {
				if (tcpClientSocket != null) {
					tcpClientSocket.shutdownInput();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public static boolean getSSLSwitchStatus() {

		return useSSL;
	}

	/**
	 * Affects only later opens, writes and closes; an open socket of the other kind is left as it
	 * is.
	 */
	public static void setSSLSwitchStatus(boolean status) {

		useSSL = status;
	}
}
