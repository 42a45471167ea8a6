/*
 * Looks up Definition outlines by name in a mutable HashMap.
 */
package com.lorrinia.ldgame.physics;

import java.util.HashMap;
import java.util.Map;

public class Registry {
	
	public final Map<String, Definition> entries = new HashMap<>();

}
