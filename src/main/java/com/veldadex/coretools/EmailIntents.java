/*
 * Builds an ACTION_SENDTO intent addressed through a mailto URI, which mail apps handle, carrying
 * the subject and body as standard extras.
 */
package com.veldadex.coretools;

import android.content.Intent;
import android.net.Uri;

/**
 * Builds a mailto intent with subject and body.
 */
public final class EmailIntents {

    private EmailIntents() {
    }

    public static Intent create(String address, String subject, String body) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", address, null));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        return intent;
    }
}
