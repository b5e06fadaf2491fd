package com.veldadex.coretools.ui;

import android.app.Activity;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import java.lang.ref.WeakReference;

/**
 * Shows text underlined as a link; a click starts the intent from the activity.
 */
public final class LinkBinder {

    private LinkBinder() {
    }

    public static void bind(TextView textView, String text, Intent intent, Activity activity) {
        SpannableString underlined = new SpannableString(text);
        underlined.setSpan(new UnderlineSpan(), 0, underlined.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(underlined);
        textView.setOnClickListener(new LinkClickListener(activity, intent));
    }

    /**
     * Started with a negative request code (no result comes back), like the settings' social
     * links, so the base activity's startActivity does not finish the host screen.
     */
    private static final class LinkClickListener implements View.OnClickListener {
        private final WeakReference<Activity> activityRef;
        private final Intent intent;

        LinkClickListener(Activity activity, Intent intent) {
            this.activityRef = new WeakReference<>(activity);
            this.intent = intent;
        }

        @Override
        public void onClick(View view) {
            Activity activity = activityRef.get();
            if (activity != null) {
                activity.startActivityForResult(intent, -1);
            }
        }
    }
}
