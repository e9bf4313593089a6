/*
 * Checks that PropertyPlaceholderConfigurer resolves ${...} from both its location resource and
 * the file found through KEY or the default resource, with the latter winning on a shared key. A
 * ListFactoryBean built from placeholders exposes the resolved values.
 */
package prod.nebula.framework.utils.config;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.springframework.beans.MutablePropertyValues;
import org.springframework.beans.factory.config.ListFactoryBean;
import org.springframework.context.support.StaticApplicationContext;

public class PropertyPlaceholderConfigurerTest {

	@Test
	public void theExternalFileWinsOverTheLocationOnTheSameKey() {
		StaticApplicationContext context = new StaticApplicationContext();
		// This test does not set KEY, so the external source is the classpath resource RESOURCE.
		context.registerSingleton("placeholders", PropertyPlaceholderConfigurer.class, new MutablePropertyValues()
				.add("location", "classpath:location.properties").add("configEnvKey", PropertiesUtilTest.KEY)
				.add("defaultConfigLocation", PropertiesUtilTest.RESOURCE));
		context.registerSingleton("values", ListFactoryBean.class, new MutablePropertyValues()
				.add("sourceList", Arrays.asList("${greeting}", "${only.location}")));
		context.refresh();
		assertEquals(Arrays.asList("from the external file", "here"), context.getBean("values", List.class));
	}
}
