/*
 * Immutable record of a configuration entry: several text fields, an icon and an integer priority,
 * all stored exactly as passed.
 */
package app.settings;

import app.dispatch.DefaultIconSpec;
import app.dispatch.IconSpec;

public final class ConfigDescriptor {
   public final String id;
   public final String name;
   public final String url;
   public final String description;
   public final IconSpec icon;
   public final String label;
   public final String tag;
   public final String color;
   public final int priority;

   /**
    * The constructor accepts only a DefaultIconSpec, but the field is typed IconSpec, so readers
    * see the wider type.
    */
   public ConfigDescriptor(String id, String name, String url, String description, DefaultIconSpec icon, String label, String tag, String color, int priority) {
      super();
      this.id = id;
      this.name = name;
      this.url = url;
      this.description = description;
      this.icon = icon;
      this.label = label;
      this.tag = tag;
      this.color = color;
      this.priority = priority;
   }
}
