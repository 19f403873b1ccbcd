/*
 * Describes each field a SerializableObject exposes to a serializer as a name, a value class and a
 * required flag. Builder makes one mapping per name for a shared class and flag, merge joins such
 * groups into the array that getMappings returns, and map indexes an array by name.
 */
package com.garnotec.android.sdk.lang;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One serialized field: its name, the class of its value and whether it must be present.
 */
public final class FieldMapping {

    public final String FieldName;
    public final Class<?> FieldClass;
    public final boolean Required;

    public FieldMapping(String fieldName, Class<?> fieldClass, boolean required) {
        this.FieldName = fieldName;
        this.FieldClass = fieldClass;
        this.Required = required;
    }

    public static final class Builder {

        private Builder() {}

        /**
         * For example, opt(String.class, "a", "b") gives two String mappings that JSONSerializer
         * leaves untouched when their keys are absent.
         */
        public static FieldMapping[] opt(Class<?> fieldClass, String... fieldNames) {
            return build(fieldClass, false, fieldNames);
        }

        public static FieldMapping[] req(Class<?> fieldClass, String... fieldNames) {
            return build(fieldClass, true, fieldNames);
        }

        /**
         * With no names the result is an empty array, not null.
         */
        private static FieldMapping[] build(Class<?> fieldClass, boolean required, String... fieldNames) {
            FieldMapping[] mappings = new FieldMapping[fieldNames.length];
            for (int i = 0; i < fieldNames.length; i++)
                mappings[i] = new FieldMapping(fieldNames[i], fieldClass, required);
            return mappings;
        }

        /**
         * Joins the groups in the order given.
         */
        public static FieldMapping[] merge(FieldMapping[]... groups) {
            ArrayList<FieldMapping> merged = new ArrayList<>();
            for (FieldMapping[] group : groups)
                merged.addAll(Arrays.asList(group));
            // Duplicates are kept, so a name listed in two groups appears twice and is read twice.
            return merged.toArray(new FieldMapping[0]);
        }

        /**
         * By field name, in mapping order; a name listed twice keeps its last mapping.
         */
        public static Map<String, FieldMapping> map(FieldMapping[] mappings) {
            Map<String, FieldMapping> map = new LinkedHashMap<>();
            for (FieldMapping mapping : mappings)
                map.put(mapping.FieldName, mapping);
            return map;
        }
    }
}
