/*
 * Describes one tool: its type, title, description, icons for normal, highlighted and selected
 * states, info image name, cost and button.
 */
package com.veldadex.coregeom4a;

import android.graphics.drawable.Drawable;
import android.widget.ImageButton;

public interface IGMToolInfo {
	String getToolType();
	String getTitle();
	String getDetailedDescription();
	Drawable getIcon();
	Drawable getHighlightedIcon();
	Drawable getSelectedIcon();
	String getInfoImageName();
	int getCost();
	ImageButton getButton();
}
