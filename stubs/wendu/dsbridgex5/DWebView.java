// Stand-in for DSBridge-X5's DWebView (not served): the X5 WebView with DSBridge's call protocol.
// The page calls _dsbridge.call("[namespace.]method", "{\"data\":…,\"_dscbstub\":\"cb\"}"); an object added with
// addJavascriptObject answers through its @JavascriptInterface method(JSONObject) or, asynchronously,
// method(JSONObject, JsCallbackHandler), whose results go back to window[cb].
package wendu.dsbridgex5;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.talratra.guang.adsource.mediatomsource.JsCallbackHandler;
import com.tencent.smtt.sdk.WebView;

import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class DWebView extends WebView {
    private final Map<String, Object> objects = new HashMap<>();

    public DWebView(Context context) {
        super(context);
        addJavascriptInterface(this, "_dsbridge");
    }

    public void addJavascriptObject(Object object, String namespace) {
        if (object != null) objects.put(namespace == null ? "" : namespace, object);
    }

    public void evaluateJavascript(final String script) {
        post(() -> evaluateJavascript(script, null));
    }

    @JavascriptInterface
    public String call(String methodName, String argStr) {
        JSONObject ret = new JSONObject();
        try {
            int dot = methodName.lastIndexOf('.');
            Object target = objects.get(dot < 0 ? "" : methodName.substring(0, dot));
            String name = methodName.substring(dot + 1);
            JSONObject args = argStr == null || argStr.isEmpty() ? new JSONObject() : new JSONObject(argStr);
            Object data = args.opt("data");
            JSONObject param = data instanceof JSONObject ? (JSONObject) data : new JSONObject();
            String cb = args.optString("_dscbstub", null);
            ret.put("code", -1);
            if (target == null) return ret.toString();
            // Only methods taking (JSONObject, JsCallbackHandler), (JSONObject) or nothing match;
            // DSBridge looks for Object and CompletionHandler parameters and passes data as it
            // came, while here data that is not a JSON object arrives as an empty JSONObject.
            for (Method m : target.getClass().getMethods()) {
                if (!m.getName().equals(name) || !m.isAnnotationPresent(JavascriptInterface.class)) continue;
                Class<?>[] types = m.getParameterTypes();
                Object result;
                if (cb != null && types.length == 2 && types[1] == JsCallbackHandler.class) {
                    result = m.invoke(target, param, new Handler(cb));
                } else if (cb == null && types.length == 1 && types[0] == JSONObject.class) {
                    result = m.invoke(target, param);
                } else if (cb == null && types.length == 0) {
                    result = m.invoke(target);
                } else continue;
                ret.put("code", 0);
                if (result != null) ret.put("data", result);
                break;
            }
        } catch (Exception e) {
            try {
                ret.put("code", -1).put("data", String.valueOf(e));
            } catch (Exception ignored) {
            }
        }
        return ret.toString();
    }

    private class Handler implements JsCallbackHandler {
        private final String cb;

        Handler(String cb) {
            this.cb = cb;
        }

        private void send(String value, boolean done) {
            JSONObject o = new JSONObject();
            try {
                o.put("code", 0);
                if (value != null) o.put("data", value);
            } catch (Exception ignored) {
            }
            String js = "try{" + cb + "(JSON.parse(decodeURIComponent(\"" + android.net.Uri.encode(o.toString()) + "\")).data)}catch(e){}";
            if (done) js += ";delete window." + cb;
            evaluateJavascript(js);
        }

        @Override
        public void complete(String retValue) {
            send(retValue, true);
        }

        @Override
        public void complete() {
            send(null, true);
        }

        @Override
        public void setProgressData(String value) {
            send(value, false);
        }
    }
}
