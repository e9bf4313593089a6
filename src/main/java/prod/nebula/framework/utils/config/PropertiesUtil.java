/*
 * Finds a properties file in a fixed order: a filesystem path from an environment variable, then
 * from a system property with the same key, then a classpath resource. It then loads that file or
 * returns it as a File. getPropertiesWithPath and getPropertiesFileWithPath follow the same order,
 * so the timestamp ConfigUtil checks comes from the file whose content it reads.
 */
package prod.nebula.framework.utils.config;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.ClassUtils;

import prod.nebula.framework.utils.common.StringUtil;

public class PropertiesUtil {

	private static final Logger logger = LoggerFactory.getLogger(PropertiesUtil.class);

	public static Properties getPropertiesWithPath(String envKey, String path) throws IOException {
		logger.debug("getPropertiesWithPath  envKey:" + envKey + ",path:" + path);
		String configFilePath = System.getenv(envKey);
		// An empty value counts as unset, and the lookup moves on to the system property.
		if (configFilePath != null && !configFilePath.equals("")) {
			logger.debug("getenv :" + configFilePath);
			return loadFile(configFilePath);
		}
		configFilePath = System.getProperty(envKey);
		if (configFilePath != null && !configFilePath.equals("")) {
			logger.debug("getProperty :" + configFilePath);
			return loadFile(configFilePath);
		}
		logger.debug("classpath :" + path);
		return loadPropertiesFile(path);
	}

	public static File getPropertiesFileWithPath(String envKey, String path) throws UnsupportedEncodingException {
		String configFilePath = System.getenv(envKey);
		if (StringUtil.assertNotNull(configFilePath)) {
			return new File(configFilePath);
		}
		configFilePath = System.getProperty(envKey);
		if (StringUtil.assertNotNull(configFilePath)) {
			return new File(configFilePath);
		}
		// The resource URL path is percent-encoded, so a space appears as %20; decoding it as
		// UTF-8 gives a usable file path. A missing resource makes getResource return null and
		// this line throw NullPointerException.
		return new File(URLDecoder.decode(ClassUtils.getDefaultClassLoader().getResource(path).getPath(), "utf-8"));
	}

	/**
	 * The stream is closed in finally even when load throws, and the exception still reaches the
	 * caller.
	 */
	private static Properties loadFile(String file) throws IOException {
		logger.debug("Load File <" + file + ">");
		FileInputStream fin = null;
		Properties p = new Properties();
		try {
			fin = new FileInputStream(file);
			p.load(fin);
		} finally {
			if (fin != null) {
				fin.close();
			}
		}
		return p;
	}

	public static Properties loadPropertiesFile(String file) throws IOException {
		InputStream in = null;
		Properties p = new Properties();
		try {
			// The resource is looked up a second time only to log its URL.
			logger.debug("Load Properties from classpath File <"+ClassUtils.getDefaultClassLoader().getResource(file)+">");
			in = ClassUtils.getDefaultClassLoader().getResourceAsStream(file);
			// A missing resource yields a null stream, which Properties.load rejects with
			// NullPointerException.
			p.load(in);
		} finally {
			if (in != null) {
				in.close();
			}
		}
		return p;
	}

}
