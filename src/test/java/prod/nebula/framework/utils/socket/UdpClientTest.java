/*
 * Checks UdpClient against a peer socket bound to a free loopback port. For the round trip, a
 * thread answers one datagram with its text in upper case, so a client that merely echoed its own
 * bytes would fail. A silent peer must cause a timeout, and for the no-reply send the peer reads
 * what arrived.
 */
package prod.nebula.framework.utils.socket;

import static org.junit.Assert.assertEquals;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;

import org.junit.Test;

public class UdpClientTest {

	private static DatagramSocket peer() throws IOException {
		// Port 0 lets the system pick a free port; the 2000 ms receive timeout stops a missing
		// datagram from hanging a test.
		DatagramSocket peer = new DatagramSocket(0, InetAddress.getLoopbackAddress());
		peer.setSoTimeout(2000);
		return peer;
	}

	private static DatagramPacket receive(DatagramSocket peer) throws IOException {
		DatagramPacket p = new DatagramPacket(new byte[1024], 1024);
		peer.receive(p);
		return p;
	}

	@Test
	public void sendStrReturnsExactlyThePeersReply() throws Exception {
		try (DatagramSocket peer = peer()) {
			new Thread(() -> {
				try {
					DatagramPacket p = receive(peer);
					// Only the first getLength() bytes hold the message; the rest of the 1024-byte
					// buffer is not part of it.
					byte[] reply = new String(p.getData(), 0, p.getLength()).toUpperCase().getBytes();
					peer.send(new DatagramPacket(reply, reply.length, p.getSocketAddress()));
				} catch (IOException e) {
					// the client's assertion reports the missing reply
				}
			}).start();
			assertEquals("HELLO UDP", UdpClient.sendStr("127.0.0.1", peer.getLocalPort(), 2000, "hello udp"));
		}
	}

	/**
	 * The 5000 ms test timeout fails the test if sendStr does not give up after its 200 ms wait.
	 */
	@Test(expected = SocketTimeoutException.class, timeout = 5000)
	public void sendStrTimesOutWhenThePeerIsSilent() throws Exception {
		try (DatagramSocket peer = peer()) {
			UdpClient.sendStr("127.0.0.1", peer.getLocalPort(), 200, "anyone there?");
		}
	}

	@Test
	public void sendStrNoReplyReachesThePeer() throws Exception {
		try (DatagramSocket peer = peer()) {
			// The datagram is sent before receive is called, so it waits in the peer socket's
			// buffer until read.
			UdpClient.sendStrNoReply("127.0.0.1", peer.getLocalPort(), 200, "no reply wanted");
			DatagramPacket p = receive(peer);
			assertEquals("no reply wanted", new String(p.getData(), 0, p.getLength()));
		}
	}
}
