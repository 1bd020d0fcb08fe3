package com.rensalor;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import net.minecraft.class_3222;
import net.minecraft.client.main.Main;

/** Starts the game as the console does, once per test JVM in a clean run folder, and runs console lines. */
public final class Game {
    /**
     * Static and unsynchronized, so every test in one JVM shares one game.
     */
    private static boolean started;

    private Game() {
    }

    public static void start() {
        if (started) return;
        // Clears the last run's files before the server starts, so no saved state leaks in.
        delete(Path.of("config"));
        delete(Path.of("world"));
        Main.start();
        started = true;
    }

    /** Runs the lines and returns what they printed. */
    public static String run(String... lines) {
        start();
        PrintStream console = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
        try {
            for (String line : lines) Main.run(line);
        } finally {
            // Restored in finally, so a line that throws does not leave System.out captured.
            System.setOut(console);
        }
        String printed = out.toString(StandardCharsets.UTF_8);
        // Echoed so the test log still shows what the lines printed.
        console.print(printed);
        return printed;
    }

    public static class_3222 player(String name) {
        return Main.server.method_3760().method_14571().stream().filter(p -> p.toString().equals(name)).findFirst().orElseThrow();
    }

    /** The id of the block at x y z, in the overworld unless a world follows. */
    public static String block(int x, int y, int z, String... world) {
        String out = run("block " + x + " " + y + " " + z + " " + String.join(" ", world));
        // Keeps the text after the last ": ". With no ": " the index is -1 + 2 = 1, so nearly the
        // whole output comes back.
        return out.substring(out.lastIndexOf(": ") + 2).trim();
    }

    public static void delete(Path path) {
        if (!Files.exists(path)) return;
        try (Stream<Path> files = Files.walk(path)) {
            // Reverse order deletes files before their folders. A failed delete is ignored.
            files.sorted(Comparator.reverseOrder()).forEach(file -> file.toFile().delete());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
