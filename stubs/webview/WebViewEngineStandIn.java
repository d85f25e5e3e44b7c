package webview;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebViewFactory;
import android.webkit.WebViewFactoryProvider;

import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;

/**
 * Stand-in for the WebView engine, which Robolectric, the Android host here, doesn't have. It holds
 * only what the app calls on the engine: WebChromeClient.FileChooserParams.parseResult, which reads
 * the file chooser's result. Every other engine call answers null. The tests install it.
 */
public final class WebViewEngineStandIn {

    public static void install() {
        ClassLoader loader = WebViewFactoryProvider.class.getClassLoader();
        Object statics = Proxy.newProxyInstance(loader, new Class<?>[] {WebViewFactoryProvider.Statics.class},
                (proxy, method, args) -> method.getName().equals("parseFileChooserResult")
                        ? parseFileChooserResult((int) args[0], (Intent) args[1]) : null);
        Object provider = Proxy.newProxyInstance(loader, new Class<?>[] {WebViewFactoryProvider.class},
                (proxy, method, args) -> method.getName().equals("getStatics") ? statics : null);
        ReflectionHelpers.setStaticField(WebViewFactory.class, "sProviderInstance", provider);
    }

    /** The picked files: every item of a multiple choice, else the one data Uri; null on cancel. */
    static Uri[] parseFileChooserResult(int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || data == null) {
            return null;
        }
        ClipData clip = data.getClipData();
        if (clip != null) {
            Uri[] uris = new Uri[clip.getItemCount()];
            for (int i = 0; i < uris.length; i++) {
                uris[i] = clip.getItemAt(i).getUri();
            }
            return uris;
        }
        return data.getData() == null ? null : new Uri[] {data.getData()};
    }
}
