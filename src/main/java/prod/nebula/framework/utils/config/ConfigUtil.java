/*
 * Spring bean that loads a properties file into a static map that any code can read through
 * getProperty. It can also lay an optional core file over that map, and it polls the file on a
 * Timer to apply edited values. Spring must call the setters, then afterPropertiesSet, which loads
 * and starts polling, and finally destroy, which stops it. The map is static, so all instances
 * share it and the last one initialised replaces it. A reload only changes keys that already
 * exist, carry the update prefix and are not set by the core file.
 */
package prod.nebula.framework.utils.config;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.util.Assert;

import prod.nebula.framework.utils.common.StringUtil;

public class ConfigUtil implements InitializingBean, DisposableBean {

	private static final Logger logger = LoggerFactory.getLogger(ConfigUtil.class);

	/**
	 * The file timestamp seen at the last load. Reload tests it for inequality, so any different
	 * timestamp, even an earlier one, starts a rescan.
	 */
	private long lastModifyTime = 0;
	private String configEnvKey;
	private String updateKeyPrefix;
	private String defaultConfigLocation;
	private String coreConfigLocation;

	/**
	 * Poll period in milliseconds, also used as the delay before the first poll; zero or less
	 * turns polling off.
	 */
	private int interval = 5 * 1000;
	private Timer timer;
	/**
	 * Keys found here are laid over the main file at startup and are then never changed by a
	 * reload.
	 */
	private Properties coreProperties = new Properties();

	/**
	 * Static and written from the Timer thread, so the readers in getProperty see updates made by
	 * reloadConfig.
	 */
	private static Properties configProperties = new Properties();

	public ConfigUtil() {
		super();
	}

	public String getConfigEnvKey() {
		return configEnvKey;
	}

	public void setConfigEnvKey(String configEnvKey) {
		this.configEnvKey = configEnvKey;
	}

	public String getDefaultConfigLocation() {
		return defaultConfigLocation;
	}

	public void setDefaultConfigLocation(String defaultConfigLocation) {
		this.defaultConfigLocation = defaultConfigLocation;
	}

	public void reloadConfig() throws IOException {
		File confFile = PropertiesUtil.getPropertiesFileWithPath(configEnvKey, defaultConfigLocation);
		long newModifyTime = confFile.lastModified();
		if (lastModifyTime != newModifyTime) {
			Properties newConfigProperties = PropertiesUtil.getPropertiesWithPath(configEnvKey,
					defaultConfigLocation);
			Iterator<Object> newCfgKeys = newConfigProperties.keySet().iterator();
			while (newCfgKeys.hasNext()) {
				Object nk = newCfgKeys.next();
				if (nk == null) {
					continue;
				}
				String nkStr = nk.toString();
				// Example with prefix "dyn.": a change of "dyn.timeout" from 30 to 60 is applied,
				// while a change of "timeout" from 30 to 60 is only logged as ignored.
				String oldVal = configProperties.getProperty(nkStr);
				String newVal = newConfigProperties.getProperty(nkStr);
				// Only keys present in both old and new maps with different values count. Added or
				// removed keys are never applied. Keys set by the core file keep their core values.
				if (oldVal != null && newVal != null && !oldVal.equals(newVal) && !coreProperties.containsKey(nkStr)) {
					// updateKeyPrefix is not null here, because afterPropertiesSet asserts it
					// before the timer starts.
					if (nkStr.startsWith(updateKeyPrefix)) {
						logger.info("update config :" + nkStr + " = " + newVal);
						configProperties.setProperty(nkStr, newVal);
					} else {
						logger.info("config :" + nkStr + " is modified ,but not contains update key prefix '"
								+ updateKeyPrefix + "',this modify is ignore !");
					}
				}
			}
			// The timestamp is saved only after a full scan, so if loading throws, the next tick
			// tries the same file again.
			lastModifyTime = newModifyTime;
		} else {
			logger.debug("Configuration file:<" + confFile.getPath() + "> has not changed,not need to reload!");
		}
	}

	/**
	 * Returns null for a missing key, and for every key before afterPropertiesSet has filled the
	 * map.
	 */
	public static String getProperty(String key) {
		return configProperties.getProperty(key);
	}

	public static String getProperty(String key, String defaultValue) {
		return configProperties.getProperty(key, defaultValue);
	}

	@Override
	public void afterPropertiesSet() throws Exception {
		Assert.notNull(configEnvKey, "Property 'configEnvKey' are required");
		Assert.notNull(defaultConfigLocation, "Property 'defaultConfigLocation' are required");
		Assert.notNull(updateKeyPrefix, "Property 'updateKeyPrefix' are required");
		File confFile = PropertiesUtil.getPropertiesFileWithPath(configEnvKey, defaultConfigLocation);
		// The timestamp is read from the same override order that getPropertiesWithPath uses, so
		// it belongs to the file whose content is loaded next.
		lastModifyTime = confFile.lastModified();

		configProperties = PropertiesUtil.getPropertiesWithPath(configEnvKey, defaultConfigLocation);
		if (StringUtil.assertNotNull(coreConfigLocation)) {
			coreProperties = PropertiesUtil.loadPropertiesFile(coreConfigLocation);
			// Core values overwrite keys of the same name from the main file.
			configProperties.putAll(coreProperties);
		}
		if (interval > 0) {
			// new Timer() runs on a non-daemon thread, so it keeps running until destroy cancels
			// it.
			timer = new Timer();
			timer.schedule(new TimerTask() {

				@Override
				public void run() {
					try {
						reloadConfig();
					} catch (IOException e) {
						logger.error(e.getMessage(), e);
					}
				}
			}, interval, interval);
			logger.debug("config file refresh interval:" + interval);
		} else {
			logger.debug("config file not refresh,interval:" + interval);
		}
	}

	/** Cancels the reload Timer when the context closes. */
	@Override
	public void destroy() {
		// The timer is null when polling was turned off or afterPropertiesSet never ran.
		if (timer != null) {
			timer.cancel();
		}
	}

	public void setUpdateKeyPrefix(String updateKeyPrefix) {
		this.updateKeyPrefix = updateKeyPrefix;
	}

	public void setInterval(int interval) {
		this.interval = interval;
	}

	public void setCoreConfigLocation(String coreConfigLocation) {
		this.coreConfigLocation = coreConfigLocation;
	}

}
