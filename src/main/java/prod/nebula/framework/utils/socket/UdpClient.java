/*
 * Static helpers that send one string as a single UDP datagram to a host and port. sendStr waits
 * for one reply datagram and returns it as text, while sendStrNoReply returns once the datagram is
 * sent. Each call opens its own socket on a free local port and closes it before it returns.
 */
package prod.nebula.framework.utils.socket;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 *         udp协议的客户端
 * 
 */
public class UdpClient {

	private static final Logger logger = LoggerFactory
			.getLogger(UdpClient.class);

	/**
	 * 
	 * udpClient发送字符串
	 * 
	 * timeout单位为毫秒
	 * **/
	public static String sendStr(String ip, int port, int timeout,
			String sendStr) throws IOException {

		DatagramSocket socket = null;
		String returnStr = "";
		logger.info("udp client sendStr to " + ip + ":" + port + ":" + sendStr);
		try {
			InetAddress ia = InetAddress.getByName(ip);
			// Port 0 lets the system choose a free local port.
			socket = new DatagramSocket(0);
			// Connecting means the socket receives only datagrams from this host and port.
			socket.connect(ia, port);
			// receive throws SocketTimeoutException once this many milliseconds pass; a value of 0
			// waits without limit.
			socket.setSoTimeout(timeout);// 接受时延迟
			// Encoded with the platform default charset.
			byte[] buffer = sendStr.getBytes();
			DatagramPacket sendPacket = new DatagramPacket(buffer, buffer.length);
			// The reply can hold up to 1024 bytes; any longer datagram loses the extra bytes.
			DatagramPacket receivePacket = new DatagramPacket(new byte[1024], 1024);

			socket.send(sendPacket);
			socket.receive(receivePacket);
			// Only the bytes actually received are decoded, using the platform default charset.
			returnStr = new String(receivePacket.getData(), 0, receivePacket.getLength());
		} finally {

			// On a timeout or other error the socket still closes, and the exception reaches the
			// caller instead of a return value.
			if (socket != null) {
				socket.close();
			}

		}
		logger.info("udp client reviceStr:" + returnStr + "\r\n");
		return returnStr;
	}
	/**
	 * 
	 * udpClient发送字符串
	 *  不等待接受返回。
	 * timeout单位为毫秒
	 * **/
	public static void sendStrNoReply(String ip, int port, int timeout,
			String sendStr) throws IOException {

		DatagramSocket socket = null;
		logger.info("udp client sendStr to " + ip + ":" + port + ":" + sendStr);
		try {
			InetAddress ia = InetAddress.getByName(ip);
			socket = new DatagramSocket(0);
			socket.connect(ia, port);
			socket.setSoTimeout(timeout);// 接受时延迟
			byte[] buffer = sendStr.getBytes();
			DatagramPacket sendPacket = new DatagramPacket(buffer, buffer.length);

			// UDP gives no confirmation of delivery, so a normal return only means the datagram
			// was sent.
			socket.send(sendPacket);

		} finally {

			if (socket != null) {
				socket.close();
			}

		}
	}
}
