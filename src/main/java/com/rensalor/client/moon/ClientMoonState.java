/*
 * Client copy of the moon state received from the server, reset to defaults when the client leaves
 * a world or stops; moonScale turns the stage into a draw size.
 */
package com.rensalor.client.moon;

public final class ClientMoonState {

	private static int stage;
	private static boolean impactTriggered;
	private static boolean countdownStarted;
	private static int countdownSeconds = -1;

	private ClientMoonState() {
	}

	public static void update(int newStage, boolean impacted, boolean countdown, int seconds) {
		// Clamps the stage to 0..6 so it always indexes the seven-entry scale table; for example,
		// 9 becomes 6 and -2 becomes 0.
		stage = Math.max(0, Math.min(6, newStage));
		impactTriggered = impacted;
		countdownStarted = countdown;
		countdownSeconds = seconds;
	}

	public static int stage() {
		return stage;
	}

	public static boolean impactTriggered() {
		return impactTriggered;
	}

	public static boolean countdownStarted() {
		return countdownStarted;
	}

	public static int countdownSeconds() {
		return countdownSeconds;
	}

	public static float moonScale() {
		// Once the impact has been triggered, the scale is zero whatever the stage.
		if (impactTriggered) {
			return 0.0f;
		}

		float[] scales = {1.0f, 1.35f, 1.8f, 2.5f, 3.5f, 5.0f, 7.5f};
		return scales[stage];
	}

	public static void reset() {
		// Passing -1 seconds restores the field's starting value.
		update(0, false, false, -1);
	}
}
