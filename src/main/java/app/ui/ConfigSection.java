/*
 * Values are kept in one insertion-ordered map that can be built three ways: by name with set,
 * from a flat name-value array with of, or from JSON with parse. Reading converts a JSON tree into
 * sections, lists and plain Java values. Writing walks the same shapes back into a Gson tree and
 * renders it as text. Getters cast the stored value to the type asked for, so a name must be read
 * with the getter matching what it holds.
 */
package app.ui;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import lombok.EqualsAndHashCode;

/**
 * Ordered tree of named values: texts, flags, numbers, lists and nested sections. Two sections are
 * equal when they hold equal values under the same names; the text form is JSON.
 */
@EqualsAndHashCode
public final class ConfigSection {
    private static final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    /**
     * A LinkedHashMap keeps names in first-insertion order for keys() and the JSON output. Its
     * equals ignores order, so two sections holding the same pairs in different orders are equal.
     */
    private final Map<String, Object> values = new LinkedHashMap<>();

    public static ConfigSection create() {
        return new ConfigSection();
    }

    /**
     * Builds a section from alternating names and values, in that order.
     */
    public static ConfigSection of(Object[] keysAndValues) {
        ConfigSection section = create();
        // The array is read in steps of two, so an odd length fails with an index error on the
        // last name, and a name that is not a String fails its cast.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            section.set((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return section;
    }

    /**
     * Reads a JSON object: objects become sections, arrays lists, whole numbers longs.
     */
    public static ConfigSection parse(String json) {
        // Text whose top level is not a JSON object makes getAsJsonObject throw.
        return fromJson(JsonParser.parseString(json).getAsJsonObject());
    }

    public ConfigSection set(String key, Object value) {
        // Setting a name again replaces its value but keeps its original position in the order. A
        // null value is stored, and has then reports true.
        values.put(key, value);
        return this;
    }

    public boolean has(String key) {
        return values.containsKey(key);
    }

    public Set<String> keys() {
        // This is the map's live key view, so removing a name through it removes its value.
        return values.keySet();
    }

    public Object getValue(String key) {
        return values.get(key);
    }

    public String getString(String key) {
        // A value of another type throws ClassCastException; a missing name gives null.
        return (String) values.get(key);
    }

    /**
     * A missing flag reads as false.
     */
    public boolean getBoolean(String key) {
        // Only a stored Boolean true counts; the text "true" or the number 1 also reads as false.
        return Boolean.TRUE.equals(values.get(key));
    }

    public List<?> getList(String key) {
        return (List<?>) values.get(key);
    }

    public ConfigSection getSection(String key) {
        return (ConfigSection) values.get(key);
    }

    public ConfigSection getChild(String key) {
        return getSection(key);
    }

    /**
     * The values that are neither sections nor lists, by name.
     */
    public Map<String, Object> scalars() {
        Map<String, Object> scalars = new LinkedHashMap<>();
        values.forEach((key, value) -> {
            // Null values are neither, so they are listed here. A StringList is a List and is left
            // out.
            if (!(value instanceof ConfigSection) && !(value instanceof List)) {
                scalars.put(key, value);
            }
        });
        return scalars;
    }

    public Map<String, ConfigSection> sections() {
        Map<String, ConfigSection> sections = new LinkedHashMap<>();
        values.forEach((key, value) -> {
            if (value instanceof ConfigSection) {
                sections.put(key, (ConfigSection) value);
            }
        });
        return sections;
    }

    /**
     * The lists whose every element is of the given type, by name.
     */
    public Map<String, List<?>> listsOf(Class<?> type) {
        Map<String, List<?>> lists = new LinkedHashMap<>();
        values.forEach((key, value) -> {
            // An empty list matches every type, because allMatch over no elements is true. A null
            // element matches none, because isInstance(null) is false.
            if (value instanceof List && ((List<?>) value).stream().allMatch(type::isInstance)) {
                lists.put(key, (List<?>) value);
            }
        });
        return lists;
    }

    @Override
    public String toString() {
        return gson.toJson(toJson(this));
    }

    private static ConfigSection fromJson(JsonObject object) {
        ConfigSection section = create();
        object.entrySet().forEach(entry -> section.set(entry.getKey(), fromJson(entry.getValue())));
        return section;
    }

    private static Object fromJson(JsonElement element) {
        if (element.isJsonObject()) {
            return fromJson(element.getAsJsonObject());
        }
        if (element.isJsonArray()) {
            List<Object> list = new ArrayList<>();
            element.getAsJsonArray().forEach(item -> list.add(fromJson(item)));
            return list;
        }
        if (element.isJsonNull()) {
            return null;
        }
        JsonPrimitive primitive = element.getAsJsonPrimitive();
        if (primitive.isBoolean()) {
            return primitive.getAsBoolean();
        }
        if (primitive.isString()) {
            return primitive.getAsString();
        }
        // A plain integer such as "42" becomes Long 42, while "4.2" or "1e3" becomes a Double
        // (4.2, 1000.0). An integer beyond long's range makes Long.valueOf throw
        // NumberFormatException.
        String number = primitive.getAsString();
        return number.matches("-?\\d+") ? (Object) Long.valueOf(number) : (Object) Double.valueOf(number);
    }

    private static JsonElement toJson(Object value) {
        // Sections and lists are walked here rather than handed to Gson, so nested sections come
        // out as JSON objects of their values, not of their fields.
        if (value instanceof ConfigSection) {
            JsonObject object = new JsonObject();
            ((ConfigSection) value).values.forEach((key, item) -> object.add(key, toJson(item)));
            return object;
        }
        if (value instanceof List) {
            JsonArray array = new JsonArray();
            ((List<?>) value).forEach(item -> array.add(toJson(item)));
            return array;
        }
        // A null value becomes JSON null. Gson built without serializeNulls drops such a name from
        // the written object, so it is missing after toString and parse.
        return gson.toJsonTree(value);
    }
}
