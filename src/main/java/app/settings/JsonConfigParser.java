/*
 * Contract for building a CacheConfig from a CropTypeAdapter and a JSONObject, allowing
 * JSONException to escape.
 */
package app.settings;

import app.crop.CropTypeAdapter;

import org.json.JSONException;
import org.json.JSONObject;

public interface JsonConfigParser {
   CacheConfig parse(CropTypeAdapter source, JSONObject json) throws JSONException;
}
