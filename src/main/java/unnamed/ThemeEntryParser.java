/*
 * Turns a JSON array of objects into ThemeEntry items in the same order, mapping the name key to
 * name and the url key to storeUrl.
 */
package unnamed;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class ThemeEntryParser {
    public static List<ThemeEntry> parse(JSONArray array) throws JSONException {
        List<ThemeEntry> entries = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.getJSONObject(i);
            ThemeEntry entry = new ThemeEntry();
            // getString throws JSONException for a missing key, so one bad item fails the whole
            // parse.
            entry.name = obj.getString("name");
            entry.storeUrl = obj.getString("url");
            entries.add(entry);
        }
        return entries;
    }
}
