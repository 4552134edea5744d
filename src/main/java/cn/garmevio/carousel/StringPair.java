/*
 * Holds a key fixed at construction and a value that setValue can replace.
 */
package cn.garmevio.carousel;

class StringPair {
	private String key;
	private String value;

	public StringPair(String key, String value) {
		super();
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

}
