/*
 * Stand-in for the RichText library (com.zzhoujay.richtext), which no registry reachable here
 * serves. It holds only what the app calls: fromHtml(html).into(textView) renders the HTML through
 * android.text.Html (text and simple tags; images are not fetched), and recycle() has nothing to
 * release.
 */
package com.zzhoujay.richtext;

import android.text.Html;
import android.widget.TextView;

/**
 * Holds an HTML string; into() sets it on the view synchronously, treating null as empty.
 */
public class RichText {
    private final String html;

    private RichText(String html) {
        this.html = html;
    }

    public static RichText fromHtml(String html) {
        return new RichText(html);
    }

    public void into(TextView textView) {
        textView.setText(Html.fromHtml(html == null ? "" : html));
    }

    public static void recycle() {
    }
}
