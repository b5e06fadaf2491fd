package com.veldadex.coregeom4a;

/**
 * Format argument of decodeTask. Declaration order fixes ordinal values.
 */
public enum IGMGameView$GTaskFormats
{
    GGeomTaskFormat,
    GMiniTaskFormat;
}
