// Stand-in for the analytics.client.event SDK (not served): a labelled event that is written to the log.
package analytics.client.event.core.model;

import android.util.Log;

import org.json.JSONObject;

public class LabelEvent {
    private final String name;
    public JSONObject extra;
    public JSONObject params;

    public LabelEvent(String name) {
        this.name = name;
    }

    public void report(String tag) {
        Log.i(tag, name + " " + params + " " + extra);
    }
}
