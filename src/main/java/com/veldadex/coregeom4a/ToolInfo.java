/*
 * Immutable holder of a tool's type, title, description and cost, set once in the constructor and
 * read through getters; it carries no icons or button.
 */
package com.veldadex.coregeom4a;

final class ToolInfo {
	private final String toolType;
	private final String title;
	private final String detailedDescription;
	private final int cost;
	
	public ToolInfo(String tool, String title, String description, int cost) {
		this.toolType = tool;
		this.title = title;
		this.detailedDescription = description;
		this.cost = cost;
	}

	public String getToolType() {
		return toolType;
	}

	public String getTitle() {
		return title;
	}

	public String getDetailedDescription() {
		return detailedDescription;
	}

	public int getCost() {
		return cost;
	}

}
