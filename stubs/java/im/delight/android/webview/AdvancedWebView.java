/*
 * Stand-in for the advanced WebView widget: a plain WebView that layouts can name. The app uses
 * only the members every WebView has.
 */
package im.delight.android.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class AdvancedWebView extends WebView {

    public AdvancedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
