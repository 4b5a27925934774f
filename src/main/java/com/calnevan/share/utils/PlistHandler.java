package com.calnevan.share.utils;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * SAX handler for an Apple property list. A dict becomes a HashMap<String,Object>, an array an
 * ArrayList<Object>, true and false a Boolean, and every other value (string, integer, real,
 * date) its text as a String. getMapResult gives the outermost dict.
 */
public class PlistHandler extends DefaultHandler {

	private final LinkedList<Object> stack = new LinkedList<Object>();
	private HashMap<String, Object> root;
	private String key;
	private StringBuilder text;

	public HashMap<String, Object> getMapResult() {
		return root;
	}

	/**
	 * The plist DOCTYPE's DTD is never fetched: it is read as empty.
	 */
	@Override
	public InputSource resolveEntity(String publicId, String systemId) {
		return new InputSource(new StringReader(""));
	}

	@Override
	public void startDocument() throws SAXException {
		stack.clear();
		root = null;
		key = null;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes)
			throws SAXException {
		String name = localName.length() > 0 ? localName : qName;
		if ("dict".equals(name)) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			if (root == null) {
				root = map;
			} else {
				add(map);
			}
			stack.push(map);
		} else if ("array".equals(name)) {
			ArrayList<Object> list = new ArrayList<Object>();
			add(list);
			stack.push(list);
		} else if ("true".equals(name) || "false".equals(name)) {
			add(Boolean.valueOf(name));
		} else if (!"plist".equals(name)) {
			text = new StringBuilder();
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		if (text != null) {
			text.append(ch, start, length);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		String name = localName.length() > 0 ? localName : qName;
		if ("dict".equals(name) || "array".equals(name)) {
			stack.pop();
		} else if ("key".equals(name)) {
			key = text.toString().trim();
			text = null;
		} else if (text != null) {
			add(text.toString());
			text = null;
		}
	}

	/**
	 * Puts a value into the innermost dict under the last key, or appends it to the innermost array.
	 */
	@SuppressWarnings("unchecked")
	private void add(Object value) {
		Object parent = stack.peek();
		if (parent instanceof HashMap) {
			if (key != null) {
				((HashMap<String, Object>) parent).put(key, value);
				key = null;
			}
		} else if (parent instanceof List) {
			((List<Object>) parent).add(value);
		}
	}
}
