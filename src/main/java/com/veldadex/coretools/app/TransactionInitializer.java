package com.veldadex.coretools.app;

import android.support.v4.app.FragmentTransaction;

/**
 * Lets BaseFragmentActivity subclasses adjust the transaction that adds or removes the fragment.
 * The default changes nothing.
 */
public class TransactionInitializer {

    public void apply(FragmentTransaction transaction) {
    }
}
