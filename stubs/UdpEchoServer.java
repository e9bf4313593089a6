/*
 * Stand-in for the UDP peer that UdpClient talks to: that peer is outside code, not part of this
 * library. It answers each datagram with the text it received, on 127.0.0.1.
 * Run: java stubs/UdpEchoServer.java PORT
 */
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class UdpEchoServer {

	public static void main(String[] args) throws Exception {
		try (DatagramSocket socket = new DatagramSocket(Integer.parseInt(args[0]), InetAddress.getLoopbackAddress())) {
			System.out.println("UDP echo stand-in on 127.0.0.1:" + socket.getLocalPort());
			byte[] buffer = new byte[1024];
			while (true) {
				DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
				socket.receive(packet);
				socket.send(new DatagramPacket(packet.getData(), packet.getLength(), packet.getSocketAddress()));
			}
		}
	}
}
