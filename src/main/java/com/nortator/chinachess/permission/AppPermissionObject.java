/*
 * Holds one permission request entry: the Android permission name, the text its rationale dialog
 * shows, and whether the latest recorded result granted it.
 */
package com.nortator.chinachess.permission;

public class AppPermissionObject {
	public String name = "";
	public String description = "";
	public boolean granted = false;
	
	public AppPermissionObject(String name, String description) {
		this.name = name;
		this.description = description;
	}
	
	public static AppPermissionObject build(String name, String description) {
		return new AppPermissionObject(name, description);
	}
	
	@Override
	public String toString() {
		return "[PERMISSION name=" + name + ", description=" + description + ", granted=" + granted + "]";
	}
}
