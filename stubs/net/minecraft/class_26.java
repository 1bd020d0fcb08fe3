// Stand-in for Minecraft's PersistentStateManager: states by id, read from and saved to <id>.dat in its folder.
package net.minecraft;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

public class class_26 {
    private final Path dir;
    private final Map<String, class_18> states = new HashMap<>();

    public class_26(Path dir) {
        this.dir = dir;
    }

    @SuppressWarnings("unchecked")
    public <T extends class_18> T method_17924(class_18.class_8645<T> type, String id) {
        return (T) states.computeIfAbsent(id, key -> {
            Path file = dir.resolve(id + ".dat");
            if (!Files.exists(file)) return type.constructor().get();
            try (DataInputStream in = new DataInputStream(Files.newInputStream(file))) {
                return type.deserializer().apply(class_2487.read(in), null);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
    }

    public void save() throws IOException {
        for (Map.Entry<String, class_18> entry : states.entrySet()) {
            if (!entry.getValue().isDirty()) continue;
            Files.createDirectories(dir);
            try (DataOutputStream out = new DataOutputStream(Files.newOutputStream(dir.resolve(entry.getKey() + ".dat")))) {
                // Written uncompressed with no data version, unlike Minecraft, which saves a gzip
                // file with the state under a data key.
                entry.getValue().method_75(new class_2487(), null).write(out);
            }
        }
    }
}
