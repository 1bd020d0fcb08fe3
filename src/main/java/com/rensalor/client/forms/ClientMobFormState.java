/*
 * Client-side map from a player's entity id to the mob form drawn for them, including a spare
 * entity of that type created in the current client world. setForm always clears the previous
 * entry first, so any failed step leaves the player with no form. Every entity taken out of the
 * map, through clearForm or clearAll, has method_31472 called on it before it is dropped. The
 * client entry point calls these methods from work it runs on the client thread.
 */
package com.rensalor.client.forms;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_7923;

public class ClientMobFormState {

	private static final Map<Integer, ClientForm> FORMS_BY_PLAYER_ENTITY_ID = new HashMap<>();

	private ClientMobFormState() {
	}

	public static void setForm(int playerEntityId, String entityTypeId, String displayName, String abilityName) {
		// Clearing first means each early return below leaves no stale form behind.
		clearForm(playerEntityId);

		class_310 client = class_310.method_1551();
		// Without a loaded client world, no entity can be created for rendering.
		if (client.field_1687 == null || entityTypeId == null || entityTypeId.isBlank()) {
			return;
		}

		class_2960 id = class_2960.method_12829(entityTypeId);
		// An id that fails to parse gives null here and is ignored.
		if (id == null) {
			return;
		}

		// The entity type registry is defaulted: an unknown id would give its default type, not
		// null, so the id is checked first.
		class_1299<?> type = class_7923.field_41177.method_10250(id) ? class_7923.field_41177.method_10223(id) : null;
		if (type == null) {
			return;
		}

		// The entity is created in the client world only for display and is never added to it by
		// this code.
		class_1297 renderEntity = type.method_5883(client.field_1687);
		if (renderEntity == null) {
			return;
		}

		renderEntity.method_5875(true);
		renderEntity.method_5803(true);
		FORMS_BY_PLAYER_ENTITY_ID.put(playerEntityId, new ClientForm(id, displayName, abilityName, renderEntity));
	}

	public static void clearForm(int playerEntityId) {
		ClientForm previous = FORMS_BY_PLAYER_ENTITY_ID.remove(playerEntityId);
		if (previous != null && previous.renderEntity() != null) {
			previous.renderEntity().method_31472();
		}
	}

	public static boolean hasForm(int playerEntityId) {
		return FORMS_BY_PLAYER_ENTITY_ID.containsKey(playerEntityId);
	}

	public static ClientForm getForm(int playerEntityId) {
		return FORMS_BY_PLAYER_ENTITY_ID.get(playerEntityId);
	}

	/**
	 * Walks with the iterator so each entry can be removed during the loop, after its entity has
	 * been handled.
	 */
	public static void clearAll() {
		Iterator<ClientForm> iterator = FORMS_BY_PLAYER_ENTITY_ID.values().iterator();
		while (iterator.hasNext()) {
			ClientForm form = iterator.next();
			if (form.renderEntity() != null) {
				form.renderEntity().method_31472();
			}
			iterator.remove();
		}
	}

	/**
	 * Holds the parsed type id, the two labels from the payload, and the entity used to draw the
	 * form.
	 */
	public record ClientForm(class_2960 entityId, String displayName, String abilityName, class_1297 renderEntity) {
	}
}
