package com.veldadex.coretools.listeners;

/**
 * Told the text of an edit box once typing in it has ended (the editor action or the enter key).
 */
public interface TextEditListener {
    void onTextEdited(String text);
}
