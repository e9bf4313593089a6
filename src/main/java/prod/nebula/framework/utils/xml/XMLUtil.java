/*
 * Parses XML into dom4j documents, from a file path or a string, and offers lookups over the
 * resulting tree. Both parse methods share one reader factory that switches off external entities
 * and external DTD loading before reading. The XPath helpers search the whole document from its
 * root. The element helpers scan only the direct children of a given element, and most of them
 * stop at the first match.
 */
package prod.nebula.framework.utils.xml;

import java.io.File;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

@SuppressWarnings({"rawtypes", "unused"})
public class XMLUtil {
	 /** 
     * 读取XML文档
     * @param url 文件的路径
     * @return
     * @throws DocumentException 
     */    
    public static Document parseXMLUrl(String url) throws DocumentException    
    {    
        SAXReader saxReader = createSecureReader();    
        // A relative path is resolved against the process working directory, as java.io.File does.
        return saxReader.read(new File(url));
    }  
   
    /**
     * 将字符串转变为xml
     * @param xmlStr
     * @return
     * @throws DocumentException
     */
    public static Document StrToXMLDocment(String xmlStr) throws DocumentException{
    	return createSecureReader().read(new StringReader(xmlStr));
    }
    
    /**
     * 创建不解析外部实体的SAXReader
     * @return
     */
    private static SAXReader createSecureReader(){
    	SAXReader saxReader = new SAXReader();
    	try{
    		// If the parser rejects one of these features, the remaining setFeature calls are
    		// skipped and keep their defaults. The reader is still returned.
    		saxReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
    		saxReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    		saxReader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
    	}catch(SAXException e) {
    		// 解析器不支持这些特性时沿用默认设置
    	}
    	return saxReader;
    }
    
    /**
     * 将xml转变为字符串
     * @param document
     * @return
     */
    public static String XMLDocumentToStr(Document document){
    	// Serializes the whole tree, root and all descendants, into a single string.
    	return document.asXML();
    }
    
    /** 
     * 由标签名得到到一组节点 
     * @param tagName 
     * @param document 
     * @return List<Node>
     */    
    public static List getNodesByTagName(String tagName,Document document){    	
        // The leading double slash matches elements at any depth. For example, tagName "item"
        // becomes "//item", which returns every item element in document order.
        return document.selectNodes("//"+tagName);
    } 
    
    /** 
     * 由标签名和属性名得到所有属性节点的集合 
     * @param tagName 
     * @param attrName 
     * @param document 
     * @return List 
     */    
    public static List getNodesByTagNameAndAttrName(String tagName,String attrName,Document document){    
        // This returns attribute nodes, not their elements. For example, "//item/@code" yields one
        // node for each item that has a code attribute.
        return document.selectNodes("//"+tagName+"/@"+attrName);
    }  
    
    /** 
     * 由标签名和id属性值得到这个节点Element 
     * @param tagName 
     * @param attrValue
     * @param document
     * @return Element
     */
    public static Element getNodesByTagNameAndAttrValue(String tagName,String attrValue,Document document){
    	Element ele = null;
    	try{
    	// Only the first match in document order is returned. A bad expression or a non-Element
    	// result is caught below and yields null.
    	ele = (Element) document.selectSingleNode("//"+tagName+"[@id='"+attrValue+"']");
    	}catch(Exception e) {
    	             e.printStackTrace();
    	}    	       	
    	return ele;
    } 
    
    /** 
     * 由标签名，属性名，属性值取出这个子节点 
     * @param tagName 
     * @param attrName
     * @param attrValue
     * @param ele 
     * @return Element
     */    
    public static Element getNodesByTagNameAndNameValue(String tagName,String attrName,String attrValue,Element ele){    	
        Element child = null;
        // Only direct children are visited, so matches deeper in the tree are not found.
        Iterator it = ele.elementIterator();
        while(it.hasNext()){
        	child = (Element) it.next();
        	if(child.getName().equals(tagName)){
        		// The null check skips children that lack the attribute, so they never match.
        		if(child.attributeValue(attrName)!=null&&child.attributeValue(attrName).equals(attrValue)){
        			return child;
        		}
        	}
        }
        return null;
    } 
    
    /** 
     * 取得name属性值与给定值相同的子元素
     * @param ele 
     * @param attrValue 
     * @return Element
     */    
    public static Element getChildElementByAttrNameValue(Element ele,String attrValue){    	
        Element child = null;
        Iterator it = ele.elementIterator();
        while(it.hasNext()){
        	child = (Element) it.next();
        	// The attribute name is fixed to "name", unlike the method above, which takes it as a
        	// parameter.
        	if((child.attributeValue("name")!=null)&&(child.attributeValue("name").equals(attrValue))){
        		return child;
        	}
        }
        return null;
    } 
    
    /**
     * 根据元素的标签名取得对应的子元素
     * @param ele
     * @param childEleName
     * @return
     */
    public static Element getChildElementByTagName(Element ele,String childEleName){
        Element e = null;
        Iterator it = ele.elementIterator();
        while(it.hasNext()){
        	e = (Element) it.next();
        	// Returns the first match only. With children a, b, a and childEleName "a", the first
        	// a is returned.
        	if((e.getName()!=null)&&(e.getName().equals(childEleName))){
        		return e;
        	}
        }
    	return null;
    }
    
    /**
     * 根据标签名取得所有对应的子元素
     * @param ele
     * @param childEleName
     * @return
     */
    public static List getChildElementListByTagName(Element ele,String childEleName){
    	// A new list is built on each call. It is empty, never null, when no child has that name.
    	List nodes = new ArrayList();     
        Element e = null;
        Iterator it = ele.elementIterator();
        while(it.hasNext()){
        	e = (Element) it.next();
        	if((e.getName()!=null)&&(e.getName().equals(childEleName))){
        		nodes.add(e);
        	}
        }
    	return nodes;
    }
}
