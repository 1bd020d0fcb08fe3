/*
 * Writes fixed structures into a world one block state at a time. At a chosen site it builds a
 * crater, a supported platform and a rising bridge that ends in a portal frame. Around
 * PLUTO_CENTER it builds a large noise-shaped planet with an arrival platform and a second frame.
 * normalizeAnchor and chooseImpactPosition compute positions in the form generateImpactSite takes.
 * The planet's shape comes only from trig terms, a coordinate hash and a fixed-seed Random, so its
 * layout repeats on every run.
 */
package com.rensalor.moon;

import java.util.Random;

import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2902;
import net.minecraft.class_3218;

public final class MoonBridgeGenerator {
	/**
	 * Number of deck columns laid along +x; getBridgeEndpoint places the end portal exactly this
	 * far from the start.
	 */
	public static final int BRIDGE_LENGTH = 150;
	public static final class_2338 PLUTO_CENTER = new class_2338(50_000, 110, 50_000);
	private static final int PLANET_RADIUS_XZ = 80;
	private static final int PLANET_RADIUS_Y = 92;
	/**
	 * Resolves to (50000, 209, 50008): 99 above the planet center, and a few blocks above
	 * surfaceY's estimate of 96 at that column.
	 */
	public static final class_2338 MOON_ARRIVAL = PLUTO_CENTER.method_10069(0, 99, 8);

	private MoonBridgeGenerator() {}

	/**
	 * Keeps x and z and takes the higher of one below the requested y and one below the heightmap
	 * top. With a requested y of 70 and a top of 64 this gives 69; with a requested y of 40 it
	 * gives 63.
	 */
	public static class_2338 normalizeAnchor(class_3218 world, class_2338 requested) {
		int x = requested.method_10263();
		int z = requested.method_10260();
		int top = world.method_8624(class_2902.class_2903.field_13203, x, z);
		int y = Math.max(requested.method_10264() - 1, top - 1);
		return new class_2338(x, y, z);
	}

	/**
	 * Uses a fixed offset of +28 x and +24 z from the anchor and sits one below the heightmap top
	 * there, independent of the anchor's y.
	 */
	public static class_2338 chooseImpactPosition(class_3218 world, class_2338 anchor) {
		int x = anchor.method_10263() + 28;
		int z = anchor.method_10260() + 24;
		int top = world.method_8624(class_2902.class_2903.field_13203, x, z);
		int y = top - 1;
		return new class_2338(x, y, z);
	}

	/**
	 * The platform clears four layers above its floor over x 0..7, which covers the first bridge
	 * columns, so the bridge must be built after it or its first deck rows would be erased.
	 */
	public static void generateImpactSite(class_3218 world, class_2338 impactCenter, class_2338 bridgeStartFloor) {
		generateCrater(world, impactCenter);
		prepareAnchorPlatform(world, bridgeStartFloor);
		generateBridge(world, bridgeStartFloor.method_10084());
	}

	/**
	 * Digs a round pit whose depth falls off linearly from the middle. At distance 0 the depth is
	 * round(14 * 0.34) = 5, so layers 0..6 are cleared and the floor is at -7. At distance 14 the
	 * depth clamps to 1, so layers 0..2 are cleared and the floor is at -3.
	 */
	private static void generateCrater(class_3218 world, class_2338 center) {
		final int radius = 14;
		for (int x = -radius; x <= radius; x++) {
			for (int z = -radius; z <= radius; z++) {
				double distance = Math.sqrt(x * x + z * z);
				if (distance > radius) continue;
				int depth = Math.max(1, (int) Math.round((radius - distance) * 0.34));
				for (int y = 0; y <= depth + 1; y++) {
					world.method_8652(center.method_10069(x, -y, z), class_2246.field_10124.method_9564(), 3);
				}
				// The floor lies one below the deepest cleared layer. Within distance 5 of the
				// middle it uses field_10540, and farther out it uses field_28888.
				class_2338 floor = center.method_10069(x, -depth - 2, z);
				world.method_8652(floor, distance < 5 ? class_2246.field_10540.method_9564()
						: class_2246.field_28888.method_9564(), 3);
			}
		}
		// Written after the loop so the clearing cannot overwrite it; it falls inside the cleared
		// center column.
		world.method_8652(center.method_10087(2), class_2246.field_22423.method_9564(), 3);
	}

	private static void prepareAnchorPlatform(class_3218 world, class_2338 floorCenter) {
		// The platform spans 13 columns in x (-5..7) by 11 in z, reaching further toward +x, where
		// the bridge leaves.
		for (int x = -5; x <= 7; x++) for (int z = -5; z <= 5; z++) {
			class_2338 floor = floorCenter.method_10069(x, 0, z);
			// Fill supports downwards until solid ground is reached.
			for (int d = 0; d < 8; d++) {
				class_2338 support = floor.method_10087(d);
				// The top block (d == 0) is always written. Deeper supports are placed only while
				// the existing block reports method_26215, stopping at the first block that does
				// not, and at most 7 below.
				if (world.method_8320(support).method_26215() || d == 0) {
					world.method_8652(support, d == 0 ? class_2246.field_10462.method_9564()
							: class_2246.field_10056.method_9564(), 3);
				} else {
					break;
				}
			}
			for (int y = 1; y <= 4; y++) world.method_8652(floor.method_10086(y), class_2246.field_10124.method_9564(), 3);
		}
	}

	public static class_2338 getBridgeEndpoint(class_2338 start) {
		return new class_2338(start.method_10263() + BRIDGE_LENGTH, start.method_10264() + 50, start.method_10260());
	}

	public static void generateBridge(class_3218 world, class_2338 start) {
		for (int i = 0; i < BRIDGE_LENGTH; i++) {
			// Integer division raises the deck one block every three columns: i = 0..2 stay level
			// and i = 3 steps up.
			int y = start.method_10264() + i / 3;
			class_2338 p = new class_2338(start.method_10263() + i, y, start.method_10260());
			// The deck is five blocks wide, with two layers above it cleared for headroom.
			for (int z = -2; z <= 2; z++) {
				world.method_8652(p.method_10069(0, 0, z), class_2246.field_10462.method_9564(), 3);
				world.method_8652(p.method_10069(0, 1, z), class_2246.field_10124.method_9564(), 3);
				world.method_8652(p.method_10069(0, 2, z), class_2246.field_10124.method_9564(), 3);
			}
			// Columns 0, 8, ..., 144 (19 in all) put field_10174 on both deck edges, one up,
			// replacing the air just written there.
			if (i % 8 == 0) {
				world.method_8652(p.method_10069(0, 1, -2), class_2246.field_10174.method_9564(), 3);
				world.method_8652(p.method_10069(0, 1, 2), class_2246.field_10174.method_9564(), 3);
			}
		}
		// Uses rotated = true so the frame spans z, across the bridge's x direction. The endpoint
		// is +150 x and +50 y, one column past and one above the last deck column, which sits at
		// +49 y.
		buildPortal(world, getBridgeEndpoint(start), true);
	}

	public static void generateMoonArrival(class_3218 world) {
		// A marker block records that the planet has already been generated.
		class_2338 marker = PLUTO_CENTER.method_10087(95);
		if (!world.method_8320(marker).method_27852(class_2246.field_9987)) {
			generatePluto(world);
			// Set only after generatePluto returns, so no block that generation writes can replace
			// it, and an interrupted generation is retried on the next call.
			world.method_8652(marker, class_2246.field_9987.method_9564(), 3);
		}
		// Runs on every call. It must come before buildPortal because it clears seven layers above
		// the arrival floor, which would erase the frame. The frame's 7x7 floor at z offset -9
		// falls within the platform's z range -12..5.
		prepareArrival(world);
		buildPortal(world, getMoonPortalBase(), false);
	}

	public static class_2338 getMoonPortalBase() {
		return MOON_ARRIVAL.method_10069(0, 0, -9);
	}

	public static class_2338 getMoonSpawn() {
		return MOON_ARRIVAL.method_10069(0, 1, 2);
	}

	/**
	 * The first pass fills a distorted ellipsoid with layered materials. Later passes then add a
	 * ridge, mountains, spire clusters and a patch on top. Their heights come from surfaceY's
	 * formula rather than from reading the world.
	 */
	private static void generatePluto(class_3218 world) {
		Random random = new Random(56673423373L);
		for (int x = -87; x <= 87; x++) {
			for (int z = -87; z <= 87; z++) {
				// The x radius varies by up to ±12.3 (4.8 + 4.1 + 3.4) around 80, and the z radius
				// by ±5.2.
				double wobble = Math.sin(x * 0.115) * 4.8 + Math.cos(z * 0.097) * 4.1
						+ Math.sin((x + z) * 0.071) * 3.4;
				double rx = PLANET_RADIUS_XZ + wobble;
				double rz = PLANET_RADIUS_XZ + Math.cos(x * 0.083 - z * 0.061) * 5.2;
				// The y loop runs from -99 to 108, a margin around radius 92 that lets the
				// perturbed shell extend past the nominal radius.
				for (int y = -PLANET_RADIUS_Y - 7; y <= PLANET_RADIUS_Y + 16; y++) {
					double ny = y / (double) PLANET_RADIUS_Y;
					double nx = x / rx;
					double nz = z / rz;
					// A value of 1 or less means the position is inside. The three small terms
					// roughen the shell, and the subtracted term, up to 0.055, pushes it outward
					// where its product is positive.
					double shell = nx * nx + ny * ny + nz * nz;
					shell += Math.sin(x * 0.155 + y * 0.071) * 0.04;
					shell += Math.cos(z * 0.137 - y * 0.083) * 0.04;
					shell += Math.sin((x - z + y) * 0.069) * 0.03;
					shell -= Math.max(0, Math.sin((x + 34) * 0.045) * Math.cos((z - 18) * 0.052)) * 0.055;
					if (shell > 1) continue;
					class_2338 pos = PLUTO_CENTER.method_10069(x, y, z);
					// For example, shell 0.95 gives depth 0.05 (outer band), 0.85 gives 0.15
					// (cavern band) and 0.5 gives 0.5 (interior).
					double depth = 1 - shell;
					boolean wormhole = depth < 0.10;
					boolean cavern = depth < 0.22;
					double pipeA = Math.abs(Math.sin((x + y * 1.7 + z * 0.55) * 0.17));
					double pipeB = Math.abs(Math.cos((x * 0.45 - y + z * 1.4) * 0.13));
					// Carve tunnels through the interior below the surface layer.
					if (!wormhole && depth > 0.12 && pipeA < 0.055 && pipeB < 0.34) {
						world.method_8652(pos, class_2246.field_10124.method_9564(), 2);
						continue;
					}
					long noise = hash(x, y, z);
					// The cast keeps the hash's low 32 bits, which may be negative, and floorMod
					// maps them to 0..999. Each threshold gap is therefore a per-mille weight: in
					// the outer band, 0..79 gives 8% and 855..999 gives 14.5%.
					int material = Math.floorMod((int) noise, 1000);
					class_2248 block;
					if (wormhole) {
						if (material < 80) block = class_2246.field_10384;
						else if (material < 185) block = class_2246.field_10225;
						else if (material < 285) block = class_2246.field_27114;
						else if (material < 385) block = class_2246.field_27165;
						else if (material < 500) block = class_2246.field_23869;
						else if (material < 610) block = class_2246.field_22091;
						else if (material < 700) block = class_2246.field_10471;
						else if (material < 780) block = class_2246.field_10286;
						else if (material < 855) block = class_2246.field_27159;
						else block = class_2246.field_28888;
					} else if (cavern) {
						if (material < 24) block = class_2246.field_10442;
						else if (material < 42) block = class_2246.field_29029;
						else if (material < 82) block = class_2246.field_27159;
						else if (material < 104) block = class_2246.field_27160;
						else if (material < 145) block = class_2246.field_27114;
						else if (material < 245) block = class_2246.field_10384;
						else if (material < 420) block = class_2246.field_27165;
						else if (material < 620) block = class_2246.field_23869;
						else block = class_2246.field_28888;
					} else {
						if (material < 12) block = class_2246.field_10442;
						else if (material < 28) block = class_2246.field_29029;
						else if (material < 55) block = class_2246.field_27159;
						else if (material < 70) block = class_2246.field_27160;
						else if (material < 160) block = class_2246.field_10540;
						else if (material < 280) block = class_2246.field_22091;
						else if (material < 500) block = class_2246.field_23869;
						else block = class_2246.field_28888;
					}
					world.method_8652(pos, block.method_9564(), 2);
				}
			}
		}

		// A winding ridge of discs. floorMod gives radius 3 or 4 even for negative i (i = -3 gives
		// 4), and i % 9 == 0 also holds for -9 and -18.
		for (int i = -66; i <= 66; i++) {
			int z = (int) Math.round(Math.sin(i * 0.16) * 20 + Math.cos(i * 0.071) * 7);
			int y = surfaceY(i, z);
			placeDisc(world, PLUTO_CENTER.method_10069(i, y, z), i % 9 == 0 ? class_2246.field_10384
					: class_2246.field_10225, 3 + Math.floorMod(i, 2));
		}

		// Each row is {x, z, height} relative to PLUTO_CENTER.
		int[][] mountains = {
			{-34, 18, 18}, {27, 31, 24}, {43, -19, 16}, {-12, -47, 21}, {7, 9, 28}
		};
		for (int[] m : mountains) {
			int x = m[0], z = m[1], base = surfaceY(x, z);
			for (int y = 0; y < m[2]; y++) {
				// The radius shrinks by one every four layers: layers 0..3 use 7, and layers 24
				// and up use 1.
				int radius = Math.max(1, 7 - y / 4);
				class_2248 body = y > m[2] - 5 ? class_2246.field_10384
						: y % 5 == 0 ? class_2246.field_27114 : class_2246.field_22091;
				placeDisc(world, PLUTO_CENTER.method_10069(x, base + y, z), body, radius);
			}
		}

		int[][] clusters = {
			{29, 34}, {-37, 22}, {46, -27}, {-21, -49}, {11, 57}, {-53, -17},
			{61, 8}, {4, -63}, {-66, 25}, {37, 55}, {-44, -43}, {58, -45},
			{18, -28}, {-7, 39}
		};
		for (int[] c : clusters) {
			int x = c[0], z = c[1], y = surfaceY(x, z);
			class_2338 base = PLUTO_CENTER.method_10069(x, y, z);
			// The height is 8..23. Random draws happen in array order, so reordering or inserting
			// entries changes every later cluster's height.
			int height = 8 + random.nextInt(16);
			for (int i = 0; i < height; i++) {
				int radius = i < 4 ? 2 : 1;
				placeDisc(world, base.method_10086(i), i < 3 ? class_2246.field_27159
						: class_2246.field_27160, radius);
			}
			world.method_8652(base.method_10086(height), class_2246.field_27161.method_9564(), 3);
			for (int ox = -4; ox <= 4; ox++) for (int oz = -4; oz <= 4; oz++) {
				if (ox * ox + oz * oz <= 16) {
					// Addition binds tighter than &, so this is (ox*31 + oz*17) & 3, which picks
					// roughly one footing block in four.
					class_2248 footing = (ox * 31 + oz * 17 & 3) == 0 ? class_2246.field_10442
							: class_2246.field_27114;
					world.method_8652(base.method_10069(ox, -1, oz), footing.method_9564(), 2);
				}
			}
		}

		// A disc of radius 18 (324 = 18²) centered at (-31, -22). Each block is placed at its own
		// surfaceY, so the patch follows the estimated curve.
		for (int x = -18; x <= 18; x++) for (int z = -18; z <= 18; z++) {
			if (x * x + z * z > 324) continue;
			int y = surfaceY(-31 + x, -22 + z);
			class_2338 p = PLUTO_CENTER.method_10069(-31 + x, y, -22 + z);
			world.method_8652(p, (x + z & 3) == 0 ? class_2246.field_22423.method_9564()
					: class_2246.field_10540.method_9564(), 3);
		}
	}

	private static void prepareArrival(class_3218 world) {
		class_2338 floor = MOON_ARRIVAL.method_10074();
		for (int x = -5; x <= 5; x++) for (int z = -12; z <= 5; z++) {
			class_2338 p = floor.method_10069(x, 0, z);
			// Addition binds before &, so field_23874 lands on every fourth diagonal, where (x +
			// z) & 3 == 0.
			world.method_8652(p, (x + z & 3) == 0 ? class_2246.field_23874.method_9564()
					: class_2246.field_27114.method_9564(), 3);
			for (int y = 1; y <= 7; y++) world.method_8652(p.method_10086(y), class_2246.field_10124.method_9564(), 3);
		}
		// Border rows at both ends of the arrival platform.
		for (int x = -5; x <= 5; x++) {
			// These rows overwrite the pattern just written at z = 5 and z = -12.
			world.method_8652(floor.method_10069(x, 0, 5), class_2246.field_10384.method_9564(), 3);
			world.method_8652(floor.method_10069(x, 0, -12), class_2246.field_10384.method_9564(), 3);
		}
	}

	private static int surfaceY(int x, int z) {
		// 6400 is PLANET_RADIUS_XZ squared, tying the estimate to that radius. Beyond radius 80
		// the clamp leaves only the wobble terms. At (0,0) the result is 92 + 4.1 = 96.1, which
		// floors to 96.
		double inside = (x * x + z * z) / 6400.0;
		double base = Math.sqrt(Math.max(0, 1 - inside)) * PLANET_RADIUS_Y;
		// The estimate is computed, not read from the world, so it can differ from the blocks the
		// first pass actually placed.
		base += Math.sin(x * 0.115) * 4.8 + Math.cos(z * 0.097) * 4.1 + Math.sin((x + z) * 0.071) * 3.0;
		return (int) Math.floor(base);
	}

	private static void placeDisc(class_3218 world, class_2338 center, class_2248 block, int radius) {
		for (int x = -radius; x <= radius; x++) for (int z = -radius; z <= radius; z++) {
			// Fills a flat disc where x² + z² ≤ radius². Radius 1 yields a five-block plus shape.
			if (x * x + z * z <= radius * radius) world.method_8652(center.method_10069(x, 0, z), block.method_9564(), 3);
		}
	}

	private static long hash(int x, int y, int z) {
		// Each coordinate is multiplied by its own constant and the results are XOR-ed together.
		// The xorshift-multiply steps then mix the bits, so equal inputs always give equal output;
		// long overflow simply wraps.
		long n = (long) x * 341873128712L ^ (long) y * 132897987541L ^ (long) z * 42317861L;
		n ^= n >>> 13;
		n *= 1274126177L;
		return n ^ (n >>> 16);
	}

	/**
	 * Lays a 7x7 floor, two five-high pillars at ±2 and a lintel at height 6, then clears a 3x5
	 * opening. rotated chooses whether the frame spans z or x.
	 */
	public static void buildPortal(class_3218 world, class_2338 base, boolean rotated) {
		for (int x = -3; x <= 3; x++) for (int z = -3; z <= 3; z++) {
			world.method_8652(base.method_10069(x, 0, z), class_2246.field_10540.method_9564(), 3);
		}
		for (int y = 1; y <= 5; y++) {
			class_2338 a = rotated ? base.method_10069(0, y, -2) : base.method_10069(-2, y, 0);
			class_2338 b = rotated ? base.method_10069(0, y, 2) : base.method_10069(2, y, 0);
			world.method_8652(a, class_2246.field_22423.method_9564(), 3);
			world.method_8652(b, class_2246.field_22423.method_9564(), 3);
		}
		for (int o = -2; o <= 2; o++) {
			class_2338 top = rotated ? base.method_10069(0, 6, o) : base.method_10069(o, 6, 0);
			world.method_8652(top, class_2246.field_22423.method_9564(), 3);
		}
		for (int o = -1; o <= 1; o++) for (int y = 1; y <= 5; y++) {
			class_2338 inside = rotated ? base.method_10069(0, y, o) : base.method_10069(o, y, 0);
			world.method_8652(inside, class_2246.field_10124.method_9564(), 3);
		}
	}
}
