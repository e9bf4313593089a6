/*
 * Sets up the logging backend at startup from one config file, whose path an environment variable
 * or, failing that, a system property of the same key can override, with the caller's default used
 * otherwise. One entry point resets logback and loads the file through Joran. The other hands a
 * properties file to log4j. Both apply the same override order and log the path they finally used.
 */
package prod.nebula.framework.utils.common;

import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.joran.JoranConfigurator;
import ch.qos.logback.core.joran.spi.JoranException;

import org.apache.log4j.PropertyConfigurator;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LogUtil {

	public final static Logger logger = LoggerFactory
			.getLogger(LogUtil.class);

	/**
	 * 初始化logback日志配置文件
	 * @param logEnvKey 配置文件获取环境变量的key
	 * @param defConfigPath classpath路径下的默认配置文件路径
	 * 
	 */
	public static void initLogback(String logEnvKey, String defConfigPath) {
		try {
			// The cast only succeeds when SLF4J is bound to logback; with another binding it
			// throws ClassCastException, which the catch below does not handle.
			LoggerContext context = (LoggerContext) LoggerFactory
					.getILoggerFactory();

			JoranConfigurator configurator = new JoranConfigurator();
			configurator.setContext(context);

			// Clearing the context first makes the loaded file replace the current appenders and
			// levels instead of adding to them.
			context.reset();

			String sysPath = System.getenv(logEnvKey);
			String proPath = System.getProperty(logEnvKey);
			// The environment variable wins over the system property: with both set, the
			// environment value is the one loaded.
			if (StringUtil.assertNotNull(sysPath)) {
				defConfigPath = sysPath;
			} else if (StringUtil.assertNotNull(proPath)) {
				defConfigPath = proPath;
			}
			configurator.doConfigure(defConfigPath);
			logger.info("load logback config from :" + defConfigPath);

		} catch (JoranException e) {
			// The error is logged and swallowed, so startup carries on with the context already
			// reset.
			logger.error("load log4j properties error!" + e.getMessage(), e);
			e.printStackTrace();
		}
	}
	/**
	 * 初始化log4j日志配置文件
	 * @param logEnvKey 配置文件获取环境变量的key
	 * @param defConfigPath classpath路径下的默认配置文件路径
	 */
	public static void initLog4j(String logEnvKey, String defConfigPath) {
		// The override order is the same as in initLogback, but the log4j setup is not reset
		// first.
		String sysPath = System.getenv(logEnvKey);
		String proPath = System.getProperty(logEnvKey);
		if (StringUtil.assertNotNull(sysPath)) {
			defConfigPath = sysPath;
		} else if (StringUtil.assertNotNull(proPath)) {
			defConfigPath = proPath;
		}
		PropertyConfigurator.configure(defConfigPath);
		logger.info("load log4j config from :" + defConfigPath);
	}
}
