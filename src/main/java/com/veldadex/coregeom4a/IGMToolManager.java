/*
 * Looks up a tool's info by type string and theme, and lists the tool types as a raw ArrayList.
 */
package com.veldadex.coregeom4a;

import android.content.res.Resources;

import java.util.ArrayList;

public interface IGMToolManager {
	public abstract IGMToolInfo getToolInfoWithType(String toolType, Resources.Theme theme);
	public abstract ArrayList getAllToolTypes();
}
