package com.veldadex.coretools.exceptions;

/**
 * Checked failure of a coretools operation, such as building a dialog.
 */
public class CoreException extends Exception {

    public CoreException(String message) {
        super(message);
    }
}
