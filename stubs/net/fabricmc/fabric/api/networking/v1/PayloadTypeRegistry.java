// Stand-in for Fabric API's PayloadTypeRegistry: the codec of each server-to-client payload id.
package net.fabricmc.fabric.api.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public interface PayloadTypeRegistry<B extends class_2540> {
    Map<class_2960, class_9139<? super class_9129, ? extends class_8710>> PLAY_S2C = new HashMap<>();

    static PayloadTypeRegistry<class_9129> playS2C() {
        return new PayloadTypeRegistry<>() {
            @Override
            public <T extends class_8710> class_8710.class_9155<? super class_9129, T> register(class_8710.class_9154<T> id, class_9139<? super class_9129, T> codec) {
                if (PLAY_S2C.putIfAbsent(id.id(), codec) != null) throw new IllegalArgumentException("Payload already registered: " + id.id());
                return new class_8710.class_9155<>(id, codec);
            }
        };
    }

    <T extends class_8710> class_8710.class_9155<? super B, T> register(class_8710.class_9154<T> id, class_9139<? super B, T> codec);
}
