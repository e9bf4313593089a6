/*
 * Checks PropertiesUtil's lookup. A non-empty system property KEY names a file on disk; otherwise
 * the properties come from the classpath resource RESOURCE, whose source key holds classpath. KEY
 * and RESOURCE are shared with the ConfigUtil and placeholder tests.
 */
package prod.nebula.framework.utils.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PropertiesUtilTest {

	static final String KEY = "nebula.test.config";
	/** A space in the name makes the resource URL percent-encoded. */
	static final String RESOURCE = "utils test.properties";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void clearKey() {
		System.clearProperty(KEY);
	}

	@Test
	public void theFileNamedByThePropertyWinsOverTheClasspathResource() throws Exception {
		File file = tmp.newFile();
		Files.writeString(file.toPath(), "source=file\n");
		System.setProperty(KEY, file.getPath());
		assertEquals("file", PropertiesUtil.getPropertiesWithPath(KEY, RESOURCE).getProperty("source"));

		// An empty value counts as unset, so the classpath resource is read again.
		System.setProperty(KEY, "");
		assertEquals("classpath", PropertiesUtil.getPropertiesWithPath(KEY, RESOURCE).getProperty("source"));
		assertEquals("classpath", PropertiesUtil.loadPropertiesFile(RESOURCE).getProperty("source"));
	}

	@Test
	public void getPropertiesFileWithPathGivesTheFileBehindTheLookup() throws Exception {
		// With KEY unset, the resource's URL becomes a File; isFile and the exact name check that
		// the percent-encoded space in the URL was decoded.
		File resource = PropertiesUtil.getPropertiesFileWithPath(KEY, RESOURCE);
		assertTrue(resource.isFile());
		assertEquals(RESOURCE, resource.getName());

		System.setProperty(KEY, "/elsewhere/app.properties");
		// A set KEY is returned as a File for that same path.
		assertEquals(new File("/elsewhere/app.properties"), PropertiesUtil.getPropertiesFileWithPath(KEY, RESOURCE));
	}
}
