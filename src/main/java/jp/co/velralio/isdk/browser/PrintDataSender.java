package jp.co.velralio.isdk.browser;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.Locale;

/**
 * Streams print data to a printer over TCP, trying a primary and then a secondary address.
 */
public class PrintDataSender {
	/* Log Tag */
	private final static String LOGTAG = "PrintDataSender";
	/* Socket Send Buffer Size */
	private static final int SEND_BUFFER_SIZE = 1024 * 10;
	/* Socket Connect Timeout */
	private static final int TIMEOUT_FOR_CONNECTION = 1000 * 3;

	/* Member Valiable */
	private String mIpAddress = null;
	private String mIpAddressSecondary = null;
	private int mPort = 0;

	private Socket mSocket = null;

	/**
	 * Constructor
	 * 
	 * @param addrPrimary
	 *            IP address (primary)
	 * @param addrSecondary
	 *            IP address (secondary)
	 * @param port
	 *            Socket port
	 */
	public PrintDataSender(String addrPrimary, String addrSecondary, int port) {
		mIpAddress = addrPrimary;
		mIpAddressSecondary = addrSecondary;
		mPort = port;
	}

	/**
	 * Connect to printer and open stream
	 * 
	 * @throws IOException
	 *             Socket connect error
	 * @throws SecurityException
	 *             Security error
	 */
	public void connect() 
			throws IOException, SecurityException
	{
		// Primary failures are only logged. Secondary failures propagate to the caller. If both
		// addresses are null or empty, this returns without a socket or an exception.
		mSocket = null;
		Socket sock;
		try {
			sock = connectWithAddress(mIpAddress);
			if (sock != null) {
				mSocket = sock;
				Log.i(LOGTAG, "Connect with primary address.");
				return;
			}
		} catch (IOException ex) {
			Log.e(LOGTAG, "Primary address " + mIpAddress + " cannot connect (IOException).", ex);
		} catch (SecurityException ex) {
			Log.e(LOGTAG, "Primary address " + mIpAddress + " cannot connect (SecurityException).", ex);
		}
		sock = connectWithAddress(mIpAddressSecondary);
		if (sock != null) {
			Log.i(LOGTAG, "Connect with secondary address " + mIpAddressSecondary + ".");
			mSocket = sock;
		}
	}

	/**
	 * Connect to printer and open stream
	 * 
	 * @param ipAddress
	 * 			       IP address
	 * @throws IOException
	 *             Socket connect error
	 * @throws SecurityException
	 *             Security error
	 */
	private Socket connectWithAddress(String ipAddress)
			throws IOException, SecurityException
	{
		// A null return means no address was configured, which is distinct from a failed
		// connection, which throws. The 3000 ms timeout covers only connect, not the host name
		// lookup.
		Socket sock = new Socket();
		if (ipAddress == null || ipAddress.isEmpty()) {
			sock = null;
			Log.w(LOGTAG, "IP address does not specified.");
		} else {
			Log.i(LOGTAG, String.format(Locale.US, "Connecting... %s:%d", ipAddress, mPort));
			InetAddress ip = InetAddress.getByName(ipAddress);
			SocketAddress addr = new InetSocketAddress(ip, mPort);
			sock.connect(addr, TIMEOUT_FOR_CONNECTION);
		}
		return sock;
	}

	/**
	 * Get socket status
	 * 
	 * @return connection status
	 */
	public boolean connected() {
		return (mSocket != null) && mSocket.isConnected();
	}

	/**
	 * Send stream
	 * 
	 * @param is
	 *            Input stream
	 * @throws IOException
	 */
	public void send(InputStream is) throws IOException
	{
		if (mSocket != null) {
			if (!mSocket.isConnected()){
				Log.e(LOGTAG, "Socket is not connected.");
				throw new IOException("Socket is not connected.");
			}
			OutputStream os = mSocket.getOutputStream();
			// Copies until EOF in 10240-byte chunks. For example, 25000 bytes are written as 10240
			// + 10240 + 4520. The input stream is left open for the caller.
			byte[] buffer = new byte[SEND_BUFFER_SIZE];

			int nRead;
			while ( (nRead = is.read(buffer, 0, SEND_BUFFER_SIZE)) != -1) {
				os.write(buffer, 0, nRead);
			}
			os.flush();
		}
		else {
			// With no socket, the data is dropped and no exception is raised.
			Log.w(LOGTAG, "Socket does not opened.");
		}
	}

	/**
	 * Disconnect from printer and close stream
	 */
	public void disconnect() {
		Log.i(LOGTAG, "Disconnecting...");
		try {
			if (mSocket != null) {
				mSocket.close();
			}
		} catch (IOException ex) {
			Log.e("PrintDataSender@disconnect", "Failed to disconnect printer.");
			ex.printStackTrace();
		} finally {
			// Always cleared, so connected() reports false even when close failed.
			mSocket = null;
		}
	}
}
