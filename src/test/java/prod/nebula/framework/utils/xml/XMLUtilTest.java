/*
 * Checks XMLUtil's parsing, writing and queries against one fixed document. In that document an
 * item nested under group separates whole-document searches from those limited to the root's
 * direct children. The test parses from a file path and from a string and requires that a text
 * round trip is stable. An external entity must not bring in a file's contents, and malformed
 * input must throw DocumentException.
 */
package prod.nebula.framework.utils.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class XMLUtilTest {

	/** Each root child that comes first lacks the attribute that its query looks for. */
	private static final String XML = "<root><item id=\"b\" type=\"t\"/><item name=\"second\"/><other name=\"second\"/>"
			+ "<item id=\"a\" name=\"first\"/><group><item id=\"c\"/></group></root>";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void parsesAFileAndAStringAndWritesTheDocumentBack() throws Exception {
		File file = tmp.newFile("doc.xml");
		Files.writeString(file.toPath(), XML);
		String text = XMLUtil.XMLDocumentToStr(XMLUtil.parseXMLUrl(file.getPath()));
		// The written text must contain the source markup unchanged; anything added around it is
		// allowed.
		assertTrue(text.contains(XML));
		// Parsing the written text and writing it again must give identical text.
		assertEquals(text, XMLUtil.XMLDocumentToStr(XMLUtil.StrToXMLDocment(text)));
	}

	@Test
	public void queriesFindTheirNodesAndNothingElse() throws Exception {
		Document doc = XMLUtil.StrToXMLDocment(XML);
		Element root = doc.getRootElement();
		// The count of four includes the item nested in group, so this search covers the whole
		// document.
		assertEquals(4, XMLUtil.getNodesByTagName("item", doc).size());
		// The id attributes of items come in document order b, a, c, so index 2 is the nested
		// item's c; the list holds attributes, not elements.
		assertEquals("c", ((Attribute) XMLUtil.getNodesByTagNameAndAttrName("item", "id", doc).get(2)).getValue());
		// Finds item b by attribute value and returns the element itself, whose type is t; no
		// match gives null.
		assertEquals("t", XMLUtil.getNodesByTagNameAndAttrValue("item", "b", doc).attributeValue("type"));
		assertNull(XMLUtil.getNodesByTagNameAndAttrValue("item", "z", doc));
		// The first item lacks name, so this match must skip it; other has name second, so the
		// query on other finds nothing.
		assertEquals("a", XMLUtil.getNodesByTagNameAndNameValue("item", "name", "first", root).attributeValue("id"));
		assertNull(XMLUtil.getNodesByTagNameAndNameValue("other", "name", "first", root));
		Element second = XMLUtil.getChildElementByAttrNameValue(root, "second");
		assertEquals("item", second.getName());
		assertNull(XMLUtil.getChildElementByAttrNameValue(root, "none"));
		// The first direct child named other is returned.
		assertEquals("second", XMLUtil.getChildElementByTagName(root, "other").attributeValue("name"));
		assertNull(XMLUtil.getChildElementByTagName(root, "missing"));
		// Only direct children count: three items under root, not the one inside group.
		assertEquals(3, XMLUtil.getChildElementListByTagName(root, "item").size());
		assertTrue(XMLUtil.getChildElementListByTagName(root, "missing").isEmpty());
	}

	@Test
	public void anExternalEntityIsNotExpanded() throws Exception {
		File secret = tmp.newFile("secret.txt");
		Files.writeString(secret.toPath(), "SECRET");
		// The entity points at a file URI holding SECRET; whatever replaces &e; in the output, the
		// file's contents must not appear.
		Document doc = XMLUtil.StrToXMLDocment("<!DOCTYPE r [<!ENTITY e SYSTEM \"" + secret.toURI() + "\">]><r>&e;</r>");
		assertFalse(XMLUtil.XMLDocumentToStr(doc).contains("SECRET"));
	}

	@Test(expected = DocumentException.class)
	public void malformedXmlThrows() throws Exception {
		XMLUtil.StrToXMLDocment("<root><open></root>");
	}
}
