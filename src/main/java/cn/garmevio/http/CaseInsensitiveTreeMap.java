/*
 * A raw TreeMap whose keys are ordered and matched by CaseInsensitiveComparator.
 */
package cn.garmevio.http;

import java.util.TreeMap;

public class CaseInsensitiveTreeMap extends TreeMap {

	public CaseInsensitiveTreeMap() {
		super(new CaseInsensitiveComparator());
	}
}
