/*
 * Runs ConfigUtil as a Spring bean. Each test writes a main properties file into a temporary
 * folder, points the system property KEY at it, and lets start() register and refresh the bean in
 * a new StaticApplicationContext. Values are then read through the static getProperty, with
 * core.properties laid over the main file. The test calls reloadConfig itself. A non-zero interval
 * must start exactly one timer thread, and closing the context must end it.
 */
package prod.nebula.framework.utils.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static prod.nebula.framework.utils.config.PropertiesUtilTest.KEY;

import java.io.File;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.beans.BeansException;
import org.springframework.beans.MutablePropertyValues;
import org.springframework.context.support.StaticApplicationContext;

public class ConfigUtilTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File main;
	private StaticApplicationContext context;

	@Before
	public void writeMainFile() throws Exception {
		main = tmp.newFile();
		// The assertions below expect core.properties to set app.name and update.mode to core,
		// overriding this file.
		Files.writeString(main.toPath(), "update.level=1\nupdate.mode=main\nfixed=1\napp.name=main\n");
		System.setProperty(KEY, main.getPath());
	}

	@After
	public void clearKey() {
		System.clearProperty(KEY);
		// Every test calls start(), which assigns context before refresh, so context is non-null
		// here even when refresh throws.
		context.close();
	}

	/** Spring creates the bean from its definition, as a user's context does. */
	private ConfigUtil start(String updateKeyPrefix, int interval) {
		context = new StaticApplicationContext();
		// defaultConfigLocation is the classpath resource used when KEY is empty; in these tests
		// KEY always names the main file.
		context.registerSingleton("config", ConfigUtil.class, new MutablePropertyValues()
				.add("configEnvKey", KEY).add("defaultConfigLocation", PropertiesUtilTest.RESOURCE)
				.add("coreConfigLocation", "core.properties").add("updateKeyPrefix", updateKeyPrefix)
				.add("interval", interval));
		context.refresh();
		return context.getBean(ConfigUtil.class);
	}

	@Test
	public void loadsTheMainFileWithTheCoreFileOverIt() {
		start("update.", 0);
		assertEquals("1", ConfigUtil.getProperty("fixed"));
		assertEquals("core", ConfigUtil.getProperty("app.name"));
		assertEquals("fallback", ConfigUtil.getProperty("missing", "fallback"));
	}

	@Test
	public void reloadAppliesOnlyChangedKeysWithThePrefix() throws Exception {
		ConfigUtil config = start("update.", 0);
		// Compared with the first load: update.level and fixed change, update.added is new, and
		// update.mode keeps its old value.
		Files.writeString(main.toPath(), "update.level=2\nupdate.mode=main\nfixed=2\nupdate.added=new\napp.name=main\n");
		// Moving the timestamp 10 seconds ahead makes the rewrite count as a change even if it
		// lands in the same timestamp tick as the first write.
		main.setLastModified(main.lastModified() + 10000);
		config.reloadConfig();
		assertEquals("2", ConfigUtil.getProperty("update.level"));
		// fixed changed in the file but lacks the update. prefix, so it keeps 1.
		assertEquals("1", ConfigUtil.getProperty("fixed"));
		// A key that the first load did not have is not added by a reload.
		assertNull(ConfigUtil.getProperty("update.added"));
		// update.mode did not change in the main file, so the core file's value still stands.
		assertEquals("core", ConfigUtil.getProperty("update.mode"));
	}

	@Test
	public void closingTheContextStopsThePollingTimer() throws Exception {
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		start("update.", 60000);
		// Any thread present now but not before is taken to be the timer, so this step counts on
		// nothing else starting a thread meanwhile.
		Set<Thread> timers = new HashSet<>(Thread.getAllStackTraces().keySet());
		timers.removeAll(before);
		assertEquals(1, timers.size());
		context.close();
		Thread timer = timers.iterator().next();
		timer.join(5000);
		assertFalse(timer.isAlive());
	}

	@Test
	public void aDefinitionWithoutUpdateKeyPrefixIsRefused() {
		try {
			start(null, 0);
			fail();
		} catch (BeansException e) {
			assertTrue(e.getMessage().contains("Property 'updateKeyPrefix' are required"));
		}
	}
}
