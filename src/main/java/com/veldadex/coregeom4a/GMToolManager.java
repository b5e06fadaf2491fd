package com.veldadex.coregeom4a;

import android.content.res.Resources;

/**
 * Lazily created single instance. Later calls ignore their arguments and return the first
 * instance.
 */
public final class GMToolManager
{
    private static GMToolManagerImpl instance;

    /**
     * Return instance of tool manager interface.
     *
     * @param aResources - application resources
     * @param aPackageName - application package
     * @return IGMToolManager
     */
    public static IGMToolManager getInstance(Resources aResources, String aPackageName)
    {
        if (instance == null) {
            instance = new GMToolManagerImpl(aResources, aPackageName);
        }

        return instance;
    }


    private GMToolManager(){};
}
