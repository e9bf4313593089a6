/*
 * Spring placeholder configurer that adds the externally resolved properties file (environment
 * variable, system property, then classpath) to the locally configured properties, so ${...}
 * placeholders can resolve against it.
 */
package prod.nebula.framework.utils.config;

import java.io.IOException;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PropertyPlaceholderConfigurer extends
		org.springframework.beans.factory.config.PropertyPlaceholderConfigurer {

	private static final Logger logger = LoggerFactory.getLogger(PropertyPlaceholderConfigurer.class);

	private String configEnvKey;
	private String defaultConfigLocation;

	@Override
	protected Properties mergeProperties() throws IOException {
		Properties mergeProperties = super.mergeProperties();
		Properties configProperties = PropertiesUtil.getPropertiesWithPath(
				configEnvKey, defaultConfigLocation);
		// The external values are added last, so they overwrite local properties with the same
		// name.
		mergeProperties.putAll(configProperties);
		return mergeProperties;
	}

	public void setConfigEnvKey(String configEnvKey) {
		this.configEnvKey = configEnvKey;
	}

	public void setDefaultConfigLocation(String defaultConfigLocation) {
		this.defaultConfigLocation = defaultConfigLocation;
	}

}
