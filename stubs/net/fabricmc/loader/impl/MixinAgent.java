// Stand-in for Fabric Loader's Mixin bootstrap: a Java agent that weaves the mods' mixins into each class as it loads.
package net.fabricmc.loader.impl;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.ProtectionDomain;
import java.util.Collections;

public final class MixinAgent implements ClassFileTransformer {
    private static final String[] SKIPPED = {"java/", "javax/", "jdk/", "sun/", "com/sun/", "org/spongepowered/",
            "org/objectweb/asm/", "com/google/common/", "com/google/gson/", "net/fabricmc/loader/impl/"};
    // Classes loaded while a class is being transformed are left as they are.
    private static final ThreadLocal<Boolean> TRANSFORMING = ThreadLocal.withInitial(() -> false);

    private final IMixinTransformer transformer;

    private MixinAgent(IMixinTransformer transformer) {
        this.transformer = transformer;
    }

    public static void premain(String args, Instrumentation instrumentation) throws Exception {
        MixinBootstrap.init();
        // The side is always CLIENT here, while Fabric Loader picks CLIENT or SERVER from the
        // environment it was launched in.
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        for (URL url : Collections.list(ClassLoader.getSystemResources("fabric.mod.json"))) {
            try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                JsonArray configs = JsonParser.parseReader(reader).getAsJsonObject().getAsJsonArray("mixins");
                for (JsonElement config : configs == null ? new JsonArray() : configs) {
                    // Only plain string entries are read here, while Fabric Loader also accepts
                    // objects with a config name and an environment that limits the config to one
                    // side.
                    Mixins.addConfiguration(config.getAsString());
                }
            }
        }
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        instrumentation.addTransformer(new MixinAgent(AgentMixinService.transformerFactory.createTransformer()));
    }

    @Override
    public byte[] transform(ClassLoader loader, String className, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
        if (loader == null || className == null || TRANSFORMING.get()) {
            return null;
        }
        for (String prefix : SKIPPED) {
            if (className.startsWith(prefix)) {
                return null;
            }
        }
        String name = className.replace('/', '.');
        TRANSFORMING.set(true);
        try {
            return transformer.transformClassBytes(name, name, bytes);
        } catch (Throwable t) {
            // The JVM drops exceptions thrown here, so the error is printed and the class gets bytes that cannot be
            // defined: loading it throws a ClassFormatError.
            System.err.println("Mixin could not transform " + name);
            t.printStackTrace();
            return new byte[1];
        } finally {
            TRANSFORMING.set(false);
        }
    }
}
