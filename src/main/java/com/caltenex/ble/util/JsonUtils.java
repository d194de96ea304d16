/*
 * Deserializes JSON into the given class with a new Gson instance, and prints any exception and
 * returns null.
 */
package com.caltenex.ble.util;

public class JsonUtils {

    public static <T> T fromJson(String json, Class<T> clazz) {
        try {
            return new com.google.gson.Gson().fromJson(json, clazz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
