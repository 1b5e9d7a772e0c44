/*
 * Stand-in for ksoap2's SoapObject: an XML element of a SOAP message with its child elements,
 * in order and by name. A child is a SoapObject when it has children or is empty, and its text
 * (a String) otherwise.
 */
package org.ksoap2.serialization;

import java.util.ArrayList;

public class SoapObject {

	private final String namespace;
	private final String name;
	private final ArrayList<String> names = new ArrayList<String>();
	private final ArrayList<Object> values = new ArrayList<Object>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	public String getNamespace() {
		return namespace;
	}

	public String getName() {
		return name;
	}

	public SoapObject addProperty(String name, Object value) {
		names.add(name);
		values.add(value);
		return this;
	}

	public int getPropertyCount() {
		return values.size();
	}

	public String getPropertyName(int index) {
		return names.get(index);
	}

	public Object getProperty(int index) {
		return values.get(index);
	}

	/** @throws RuntimeException when there is no such property */
	public Object getProperty(String name) {
		int index = names.indexOf(name);
		if (index < 0) {
			throw new RuntimeException("illegal property: " + name);
		}
		return values.get(index);
	}

	public String getPropertyAsString(int index) {
		return String.valueOf(getProperty(index));
	}

	/** @throws RuntimeException when there is no such property */
	public String getPropertyAsString(String name) {
		return String.valueOf(getProperty(name));
	}

	/** @return the property, or null when there is none of that name */
	public Object getPropertySafely(String name) {
		int index = names.indexOf(name);
		// Null when missing; ksoap2 gives a NullSoapObject instead.
		return index < 0 ? null : values.get(index);
	}

	/** @return the property as text, or null when there is none of that name */
	public String getPropertySafelyAsString(String name) {
		Object value = getPropertySafely(name);
		// Null when missing; ksoap2 gives an empty string instead.
		return value == null ? null : value.toString();
	}

	/** An element with no children reads as its (empty) text. */
	@Override
	public String toString() {
		if (values.isEmpty()) {
			return "";
		}
		StringBuilder sb = new StringBuilder(name).append('{');
		for (int i = 0; i < values.size(); i++) {
			sb.append(names.get(i)).append('=').append(values.get(i)).append("; ");
		}
		return sb.append('}').toString();
	}
}
