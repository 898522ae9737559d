/*
 * Parses JSON array text into a List of the given class with Gson, building List<clazz> at
 * runtime.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class JsonUtils {

    public static <T> List<T> parseArray(String json, Class<T> clazz) {
        return new Gson().fromJson(json, TypeToken.getParameterized(List.class, clazz).getType());
    }
}
