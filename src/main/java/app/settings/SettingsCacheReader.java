/*
 * Reads the file held in the file field as one JSON object. It returns null when that file is
 * missing or when reading or parsing fails.
 */
package app.settings;

import app.dispatch.StreamUtils;

import com.Kifork;

import java.io.File;
import java.io.FileInputStream;

import org.json.JSONObject;

public final class SettingsCacheReader {
   public File file;

   public final JSONObject readJson() {
      if (Kifork.check()) {
         Kifork.check();
      }

      JSONObject settings = null;
      FileInputStream stream = null;

      try {
         // The file field must be set first. A null throws inside the try and is caught, so the
         // method returns null.
         File file = this.file;
         if (!file.exists()) {
            if (Kifork.check()) {
               Kifork.check();
            }

            return null;
         }

         stream = new FileInputStream(file);
         settings = new JSONObject(StreamUtils.readText(stream));
      } catch (Exception e) {
         // an unreadable or malformed cache file yields null
         Kifork.check();
      } finally {
         // The finally block runs on every path, including the early return, when stream is still
         // null.
         StreamUtils.closeQuietly(stream, "Error while closing settings cache file.");
      }

      return settings;
   }
}
