/*
 * Supplies tool descriptions and icons from a native tool manager. Both queries first run
 * loadTools, which reads the raw resource tool_infos as text and passes it to native code. The
 * loaded flag becomes true only when native loading succeeds, so a failed load is tried again on
 * the next call. getToolInfoWithType copies the native record into a GMToolInfo and adds up to
 * three drawables found by name.
 */
package com.veldadex.coregeom4a;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;

import com.veldadex.coretools.CoreLogger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

final class GMToolManagerImpl
		implements IGMToolManager
{
	private final Resources resources;
	private final String packageName;

	private boolean areToolsLoaded = false;

	private static final String TAG = "GMToolManagerImpl";

	// =========================================================================
	// Creation

	public GMToolManagerImpl(Resources aResources, String aPackageName)
	{
		resources = aResources;
		packageName = aPackageName;
	}

	@Override
	public ArrayList getAllToolTypes()
	{
		loadTools();
		String[] result = cppToolManager_GetAllToolTypes();
		// A null from native code is returned as null; otherwise the array is copied into a new
		// ArrayList.
		if (result == null) return null;

		return new ArrayList<>(Arrays.asList(result));
	}

	@Override
	public IGMToolInfo getToolInfoWithType(String toolType, Resources.Theme aTheme)
	{
		GMToolInfo toolInfo = null;

		loadTools();

		if (toolType != null)
		{
			ToolInfo info = cppToolManager_GetToolInfo(toolType);
			if (info != null)
			{
				toolInfo = new GMToolInfo();
				toolInfo.setToolType(info.getToolType());
				toolInfo.setTitle(info.getTitle());
				toolInfo.setDetailedDescription(info.getDetailedDescription());
				toolInfo.setCost(info.getCost());

				// Turns the camel-case type into a resource name by putting an underscore before
				// each capital and lowercasing. "PerpLine" becomes "_perp_line", so its inactive
				// icon is "tool_perp_line_inactive".
				String strToFind = toolType.replaceAll("([A-Z])", "_$1").toLowerCase(Locale.US);
				int icoId = resources.getIdentifier("tool" + strToFind + "_inactive", "drawable", packageName);

				// getIdentifier returns 0 when no such drawable exists, and that icon is then left
				// unset.
				if (icoId != 0)
				{
					Drawable icon = ResourcesCompat.getDrawable(resources, icoId, aTheme);
					toolInfo.setIcon(icon);
				}

				icoId = resources.getIdentifier("tool" + strToFind + "_focus", "drawable", packageName);
				if (icoId != 0)
				{
					Drawable icon = ResourcesCompat.getDrawable(resources, icoId, aTheme);
					toolInfo.setHighlightedIcon(icon);
				}

				icoId = resources.getIdentifier("tool" + strToFind + "_active", "drawable", packageName);
				if (icoId != 0)
				{
					Drawable icon = ResourcesCompat.getDrawable(resources, icoId, aTheme);
					toolInfo.setSelectedIcon(icon);
				}
			}
		}

		return toolInfo;
	}

	private void loadTools()
	{
		if (!areToolsLoaded)
		{
			InputStream inputStream;

			// 1. Read file tool_infos.
			int resId = resources.getIdentifier("tool_infos", "raw", packageName);
			try
			{
				// If tool_infos does not exist, resId is 0 and openRawResource throws
				// NotFoundException. The exception is logged and the flag stays false.
				inputStream = resources.openRawResource(resId);
			}
			catch (Resources.NotFoundException nfEx)
			{
				CoreLogger.error(TAG, nfEx);
				return;
			}

			InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
			BufferedReader reader = new BufferedReader(inputStreamReader);
			StringBuilder sb = new StringBuilder();

			String line;
			try
			{
				while ((line = reader.readLine()) != null)
				{
					// readLine drops the line ends, so a newline is added back after each line.
					sb.append(line).append('\n');
				}
			}
			catch (IOException ioEx)
			{
				CoreLogger.error(TAG, ioEx);
			}

			// 2. Close tool_infos file.
			try
			{
				inputStream.close();
			}
			catch (IOException ioEx)
			{
				CoreLogger.error(TAG, ioEx);
				// A failed close returns before loading, so nothing reaches native code and the
				// flag stays false.
				return;
			}

			// 3. Load tools to cpp.
			areToolsLoaded = cppToolManager_LoadToolsFromFileContent(sb.toString());
		}
	}

	/**
	 *  Wrappers to native functions
	 */
	private native boolean cppToolManager_LoadToolsFromFileContent(String fileAsString);
	private native String[] cppToolManager_GetAllToolTypes();
	private native ToolInfo cppToolManager_GetToolInfo(String toolType);
}
