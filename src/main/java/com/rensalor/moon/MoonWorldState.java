/*
 * Keeps the moon event's progress for one world. get fetches the saved instance under KEY,
 * creating a fresh one or rebuilding it through fromNbt, and method_75 writes every field back
 * under the same keys. Callers change the public fields directly, while initialize, captureAnchor
 * and reset change them and then call method_80 so the change is saved. fromNbt fills in old or
 * missing data, so a loaded state has daysUntilImpact of at least 1 and a stage from 0 to 6.
 */
package com.rensalor.moon;

import net.minecraft.class_18;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_26;
import net.minecraft.class_3218;
import net.minecraft.class_4284;
import net.minecraft.class_7225;

public final class MoonWorldState extends class_18 {

    private static final String KEY = "rensalor_moon_state";

    /**
     * Pairs the no-argument constructor, used when nothing is saved yet, with fromNbt for saved
     * data, both under KEY.
     */
    private static final class_18.class_8645<MoonWorldState> TYPE =
        new class_18.class_8645<>(
            MoonWorldState::new,
            MoonWorldState::fromNbt,
            class_4284.field_45077
        );
    public static MoonWorldState get(class_3218 world) {
    class_26 persistentStateManager =
        world.method_17983();

    return persistentStateManager.method_17924(
        TYPE,
        KEY
        );
    }

	public boolean enabled = true;
	public boolean initialized = false;

    public long startDay = 0;
    public int daysUntilImpact = 7;

    public int stage = 0;
    public boolean countdownStarted = false;
    /**
     * Tick at which the countdown ends; -1 when none is set, though a save without this key loads
     * it as 0.
     */
    public long countdownEndTick = -1;
    public boolean impactTriggered = false;

    public boolean bridgeGenerated = false;
	public boolean anchorCaptured = false;
	public class_2338 anchorPos = class_2338.field_10980;
	public class_2338 impactPos = class_2338.field_10980;

    public MoonWorldState() {}

	private static MoonWorldState fromNbt(
		class_2487 nbt,
		class_7225.class_7874 registryLookup
	) {
		MoonWorldState s = new MoonWorldState();

		// A missing key leaves the moon enabled instead of reading false.
		s.enabled = !nbt.method_10545("enabled") || nbt.method_10577("enabled");
		s.startDay = nbt.method_10537("startDay");
		// A missing or zero value becomes 1, not the field's default of 7, so the day count is
		// never zero after loading.
		s.daysUntilImpact = Math.max(1, nbt.method_10550("daysUntilImpact"));
		// Clamps into 0 to 6: a stored 9 loads as 6 and -2 as 0.
		s.stage = Math.max(0, Math.min(6, nbt.method_10550("stage")));
		s.countdownStarted = nbt.method_10577("countdownStarted");
		s.countdownEndTick = nbt.method_10537("countdownEndTick");
		s.impactTriggered = nbt.method_10577("impactTriggered");
		s.bridgeGenerated = nbt.method_10577("bridgeGenerated");
		// Missing coordinates read as 0, giving the point 0, 0, 0.
		s.impactPos = new class_2338(
			nbt.method_10550("impactX"),
			nbt.method_10550("impactY"),
			nbt.method_10550("impactZ")
		);

		s.anchorCaptured = nbt.method_10577("anchorCaptured");
		s.anchorPos = new class_2338(
			nbt.method_10550("anchorX"),
			nbt.method_10550("anchorY"),
			nbt.method_10550("anchorZ")
		);
		// Older saves lack the flag; infer it from whether progress was already made. A start day
		// of 0 (the default, or a missing key) or -1 means none was set.
		s.initialized = nbt.method_10545("initialized")
			? nbt.method_10577("initialized")
			: s.stage > 0 || s.impactTriggered || s.startDay > 0;

		return s;
	}

    @Override
    public class_2487 method_75(
        class_2487 nbt,
        class_7225.class_7874 registryLookup
    ) {
		nbt.method_10556("enabled", enabled);
		nbt.method_10556("initialized", initialized);
        nbt.method_10544("startDay", startDay);
        nbt.method_10569("daysUntilImpact", daysUntilImpact);

        nbt.method_10569("stage", stage);
        nbt.method_10556("countdownStarted", countdownStarted);
        nbt.method_10544("countdownEndTick", countdownEndTick);
        nbt.method_10556("impactTriggered", impactTriggered);

        nbt.method_10556("bridgeGenerated", bridgeGenerated);
		nbt.method_10556("anchorCaptured", anchorCaptured);
		nbt.method_10569("anchorX", anchorPos.method_10263());
		nbt.method_10569("anchorY", anchorPos.method_10264());
		nbt.method_10569("anchorZ", anchorPos.method_10260());
		nbt.method_10569("impactX", impactPos.method_10263());
		nbt.method_10569("impactY", impactPos.method_10264());
		nbt.method_10569("impactZ", impactPos.method_10260());

        return nbt;
    }

    /**
     * Only the first call sets startDay; later calls change nothing until reset.
     */
    public void initialize(long currentDay) {
        if (initialized) return;

        initialized = true;
        startDay = currentDay;

        method_80();
    }

	/**
	 * The first captured position is kept, and reset clears neither anchorCaptured nor anchorPos,
	 * so the anchor outlives a reset.
	 */
	public void captureAnchor(class_2338 floorPos) {
		if (anchorCaptured) return;

		anchorCaptured = true;
		anchorPos = floorPos.method_10062();

		method_80();
	}

    /**
     * Restarts the event from currentDay but leaves daysUntilImpact and the anchor as they were.
     */
    public void reset(long currentDay) {
		enabled = true;
        initialized = true;
        startDay = currentDay;
        stage = 0;
        countdownStarted = false;
        countdownEndTick = -1;
        impactTriggered = false;
        bridgeGenerated = false;
		impactPos = class_2338.field_10980;

        method_80();
    }

}
