/*
 * Holds a name-value string pair that sorts by name, then by value, and is equal to another pair
 * only when both strings match, with hashCode built from the same two fields so equal pairs hash
 * alike.
 */
package cn.garmevio.recommend;

import java.io.Serializable;

public class NameValuePair2 implements Serializable, Comparable
{
	private String name;
	private String value;

	public NameValuePair2(String name, String value)
	{
		this.name = name;
		this.value = value;
	}

	public int compareWith(NameValuePair2 other)
	{
		// Comparison is lexicographic: ("a","2") against ("a","10") ties on name, then '2' > '1'
		// makes the result positive, so "10" sorts first.
		int result = name.compareTo(other.getName());
		if (result == 0)	result = value.compareTo(other.getValue());
		
		return result;
	}
	
	public String getName()
	{
		return name;
	}
	
	public String getValue()
	{
		return value;
	}
	
	@Override
	public int compareTo(Object other)
	{
		// The cast makes comparison with any other type throw ClassCastException.
		NameValuePair2 oth = (NameValuePair2)other;
		return compareWith(oth);
		
	}
	
	
	@Override
	public boolean equals(Object obj)
	{
		boolean result = false;
		if (obj == null) result = false; 
		else if (this == obj) result = true;
		else if (obj instanceof NameValuePair2)
		{
			NameValuePair2 tmpParam = (NameValuePair2)obj;
			if (this.getName().equals(tmpParam.getName()) && 
				this.getValue().equals(tmpParam.getValue())) {
				result = true;
			}
		}
		
		return result;
	}
	
	@Override
	public int hashCode()
	{
		return 31 * getName().hashCode() + getValue().hashCode();
	}
	
	@Override
	public String toString()
	{
		StringBuffer buffer = new StringBuffer();
		buffer.append("Parameter");
		buffer.append(" [name=");
		buffer.append(name);
		buffer.append(", value=");
		buffer.append(value);
		buffer.append("]");
		
		return buffer.toString();
	}	
	
}
