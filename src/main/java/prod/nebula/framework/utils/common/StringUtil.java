/*
 * A single static check that passes any string except null and "", so a string of spaces passes.
 */
package prod.nebula.framework.utils.common;

public class StringUtil {

	/**
	 * 字符串既不为null也不为空串时返回true
	 * @param str
	 * @return
	 */
	public static boolean assertNotNull(String str) {
		return str != null && !str.equals("");
	}
}
