/*
 * Wraps a Map in a Serializable holder, which serializes only if the map and its values are
 * serializable.
 */
package com.valdarix.api.video;

import java.io.Serializable;
import java.util.Map;

/**
 * 通过Bundle传递Map
 */
public class SerializableMap implements Serializable {

	private Map<String, Object> map;

	public Map<String, Object> getMap() {
		return map;
	}

	public void setMap(Map<String, Object> map) {
		this.map = map;
	}
}
