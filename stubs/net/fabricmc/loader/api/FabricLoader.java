// Stand-in for Fabric Loader's FabricLoader: config folder and entrypoints read from fabric.mod.json on the class path.
package net.fabricmc.loader.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    public Path getConfigDir() {
        return Path.of("config").toAbsolutePath();
    }

    public <T> List<T> getEntrypoints(String key, Class<T> type) {
        List<T> entrypoints = new ArrayList<>();
        try {
            for (URL url : Collections.list(FabricLoader.class.getClassLoader().getResources("fabric.mod.json"))) {
                try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    JsonObject entries = JsonParser.parseReader(reader).getAsJsonObject().getAsJsonObject("entrypoints");
                    JsonArray classNames = entries == null ? null : entries.getAsJsonArray(key);
                    if (classNames == null) {
                        continue;
                    }
                    for (JsonElement className : classNames) {
                        // Each call makes new instances from plain class-name strings only, while
                        // Fabric Loader also accepts object entries with a value field and
                        // Class::member references.
                        Object entrypoint = Class.forName(className.getAsString()).getDeclaredConstructor().newInstance();
                        entrypoints.add(type.cast(entrypoint));
                    }
                }
            }
        } catch (ReflectiveOperationException | IOException e) {
            throw new RuntimeException("Could not create the '" + key + "' entrypoints", e);
        }
        return entrypoints;
    }
}
