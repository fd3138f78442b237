package com.thefinestartist.finestwebview;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Replacement for the FinestWebView library, not served here: show(url) opens the url in the
 * device's browser; the web view settings are not applied.
 */
public class FinestWebView {
    public static class Builder {
        private final Activity activity;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder webViewLoadsImagesAutomatically(boolean loadsImagesAutomatically) {
            return this;
        }

        public Builder webViewJavaScriptEnabled(boolean javaScriptEnabled) {
            return this;
        }

        public Builder webViewUserAgentString(String userAgent) {
            return this;
        }

        public void show(String url) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }
}
