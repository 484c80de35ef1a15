/*
 * Concatenates a string map into one key=value run, keys in ascending String order with no
 * separators between pairs.
 */
package com.solmetra.sdk.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class SignUtils {
	/**
	 * @param map
	 * @return 将 map 里的 key-value 按 key 排序后拼成 key=valuekey=value...的形式（无分隔符）
	 */
	public static String getMapStr(Map<String, String> map) {
		StringBuffer sb = new StringBuffer();
		List<String> list = new ArrayList<String>(map.keySet());
		// Sorting is case-sensitive natural String order, e.g. {b=2, a=1, B=3} gives B=3a=1b=2.
		Collections.sort(list);

		for (int i = 0; i < list.size(); i++) {
			String key = list.get(i);
			String tmp = "";
			// A null value becomes empty, so {k=null} yields k=; an empty map yields an empty
			// string.
			if (map.get(key) == null) {
				tmp = "";
			} else {
				tmp = map.get(key).toString();
			}

			if (tmp != null) {
				sb.append(key + "=" + tmp);
			} else {
				sb.append(key + "=");
			}
		}

		return sb.toString();
	}

}
