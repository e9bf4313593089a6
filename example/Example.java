/*
 * The library in use, as a caller's program joins it: logback set-up, a Spring context with both
 * beans, an XML query and, given a host and a UDP port, one UDP round trip. See README.md.
 */
import org.dom4j.Document;
import org.slf4j.LoggerFactory;
import org.springframework.context.support.ClassPathXmlApplicationContext;

import prod.nebula.framework.utils.common.LogUtil;
import prod.nebula.framework.utils.config.ConfigUtil;
import prod.nebula.framework.utils.socket.UdpClient;
import prod.nebula.framework.utils.xml.XMLUtil;

public class Example {

	public static void main(String[] args) throws Exception {
		// A non-empty EXAMPLE_LOG_CONFIG system property names the logback file to load; unset or
		// empty, the example's own file is used instead.
		LogUtil.initLogback("EXAMPLE_LOG_CONFIG", "example/example-logback.xml");
		LoggerFactory.getLogger(Example.class).info("logback configured from the example's file");

		// Closing the context at the end of the block also ends any polling timer that a
		// ConfigUtil bean in it started.
		try (ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext("example-context.xml")) {
			System.out.println("greeting bean: " + context.getBean("greeting"));
			System.out.println("ConfigUtil.getProperty(\"update.level\"): " + ConfigUtil.getProperty("update.level"));
		}

		Document doc = XMLUtil.StrToXMLDocment("<servers><server name=\"main\" port=\"9876\"/><server name=\"backup\" port=\"9877\"/></servers>");
		// Picks the first root child whose name attribute equals backup; with no match it returns
		// null, and attributeValue would then throw NullPointerException.
		System.out.println("backup server port: "
				+ XMLUtil.getChildElementByAttrNameValue(doc.getRootElement(), "backup").attributeValue("port"));

		// A datagram is sent only when both a host and a port are given; sendStr waits 2000 ms for
		// the reply and throws SocketTimeoutException if none arrives.
		if (args.length == 2) {
			System.out.println("UDP reply: " + UdpClient.sendStr(args[0], Integer.parseInt(args[1]), 2000, "hello over udp"));
		}
	}
}
