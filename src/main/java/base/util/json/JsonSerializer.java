package base.util.json;

import com.google.gson.Gson;

/**
 * Objects to JSON text for logs and reports, field by field.
 */
public class JsonSerializer {
    private final Gson gson = new Gson();

    public String toJson(Object value) {
        return gson.toJson(value);
    }
}
