/*
 * Intersects two integer lists without changing either of them.
 */
package hovn.app.YK.test;

import java.util.ArrayList;
import java.util.List;

public class ArrayUtil {

	/**
	 * 两个列表的交集，按a中的顺序
	 */
	public static List<Integer> intersect(List<Integer> a, List<Integer> b) {
		// A copy of a is filtered, so a duplicate in a is kept whenever b holds that value.
		// Example: a=[1,2,2,3], b=[2,3] gives [2,2,3].
		List<Integer> result = new ArrayList<Integer>(a);
		result.retainAll(b);
		return result;
	}
}
