/*
 * Checks LogUtil's two initializers, each given a system property key and a default config path.
 * When the property holds a non-empty path, that file is loaded; otherwise the default is. Each
 * test writes its config and log files into a temporary folder, logs one line and reads the log
 * back. The property is cleared after every test so that a leftover value cannot steer the next
 * one.
 */
package prod.nebula.framework.utils.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.slf4j.LoggerFactory;

public class LogUtilTest {

	private static final String KEY = "nebula.test.log.config";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void clearKey() {
		System.clearProperty(KEY);
	}

	/** A logback file whose only appender writes the bare message to log. */
	private String logbackConfig(File log) throws Exception {
		File conf = tmp.newFile();
		Files.writeString(conf.toPath(), "<configuration><appender name=\"F\" class=\"ch.qos.logback.core.FileAppender\">"
				+ "<file>" + log + "</file><encoder><pattern>%msg%n</pattern></encoder></appender>"
				+ "<root level=\"INFO\"><appender-ref ref=\"F\"/></root></configuration>");
		return conf.getPath();
	}

	private static String read(File log) throws Exception {
		// A log that was never written to may not exist, so it is read as "" and the fallback
		// assertion needs no file.
		return log.exists() ? Files.readString(log.toPath()) : "";
	}

	@Test
	public void initLogbackLoadsTheFileNamedByTheProperty() throws Exception {
		File named = new File(tmp.getRoot(), "named.log");
		File fallback = new File(tmp.getRoot(), "default.log");
		System.setProperty(KEY, logbackConfig(named));
		LogUtil.initLogback(KEY, logbackConfig(fallback));
		LoggerFactory.getLogger("test").info("to the named file");
		assertTrue(read(named).contains("to the named file"));
		// The default config must not have been loaded at all, so its log stays empty or absent.
		assertEquals("", read(fallback));
	}

	@Test
	public void initLogbackUsesTheDefaultWhenTheKeyIsUnsetOrEmpty() throws Exception {
		File unset = new File(tmp.getRoot(), "unset.log");
		LogUtil.initLogback(KEY, logbackConfig(unset));
		LoggerFactory.getLogger("test").info("key unset");
		assertTrue(read(unset).contains("key unset"));

		File empty = new File(tmp.getRoot(), "empty.log");
		// An empty value must be treated like an unset key.
		System.setProperty(KEY, "");
		LogUtil.initLogback(KEY, logbackConfig(empty));
		LoggerFactory.getLogger("test").info("key empty");
		assertTrue(read(empty).contains("key empty"));
	}

	@Test
	public void initLog4jLoadsTheFileNamedByTheProperty() throws Exception {
		File log = new File(tmp.getRoot(), "log4j.log");
		File conf = tmp.newFile("log4j.properties");
		Files.writeString(conf.toPath(), "log4j.rootLogger=INFO, F\nlog4j.appender.F=org.apache.log4j.FileAppender\n"
				+ "log4j.appender.F.File=" + log + "\nlog4j.appender.F.layout=org.apache.log4j.PatternLayout\n");
		System.setProperty(KEY, conf.getPath());
		// With the property set, the default path is never read, so the line can reach the log
		// only through the file that the property names.
		LogUtil.initLog4j(KEY, "missing-log4j.properties");
		org.apache.log4j.Logger.getLogger("test").info("through log4j");
		assertTrue(read(log).contains("through log4j"));
	}
}
