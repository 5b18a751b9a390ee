/*
 * Holds named schemes, each an array of player positions, together with manager credentials and a
 * changed flag, and notifies registered listeners of edits. Replacing the map fires RELOAD, adding
 * fires ADDED and then SELECTED, and removing fires REMOVED. Add and remove also set the changed
 * flag. copyScheme writes into the map without firing any event or touching the flag. Listeners
 * are called synchronously, in the order they were added.
 */
package com.fa13.model.api;

import com.fa13.model.game.PlayerPosition;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SchemesModel {

	/**
	 * Only addScheme and removeScheme set this; only setChanged can clear it.
	 */
	private boolean changed = false;

	public static enum SchemeChangeType {
		UPDATED,
		REMOVED,
		ADDED,
		RELOAD,
		SELECTED

	}

	/**
	 * Starts null, so setSchemesTemplates must run before any scheme is added, removed, selected
	 * or copied.
	 */
	private Map<String, PlayerPosition[]> schemesTemplates;

	private String manager;

	private String pass;

	public static interface ISchemesModelListener {
		void handleSchemeChanged(SchemeChangeType type, String schemeName, PlayerPosition[] scheme);
	}

	private List<ISchemesModelListener> listeners = new ArrayList<ISchemesModelListener>();

	public void addChangeListener(ISchemesModelListener listener) {
		this.listeners.add(listener);
	}

	public void removeChangeListener(ISchemesModelListener listener) {
		this.listeners.remove(listener);
	}

	public String getManager() {
		return manager;
	}

	public void setManager(String manager) {
		this.manager = manager;
	}

	public String getPass() {
		return pass;
	}

	public void setPass(String pass) {
		this.pass = pass;
	}

	public Map<String, PlayerPosition[]> getSchemesTemplates() {
		return schemesTemplates;
	}

	public void setSchemesTemplates(Map<String, PlayerPosition[]> schemesTemplates) {
		// This is a reference comparison, so passing the same map instance again fires no RELOAD,
		// even if its contents changed.
		if (this.schemesTemplates != schemesTemplates) {
			this.schemesTemplates = schemesTemplates;
			fireEvent(SchemeChangeType.RELOAD, null, null);
		}
	}

	public void addScheme(String key, PlayerPosition[] playerPositions) {
		schemesTemplates.put(key, playerPositions);
		fireEvent(SchemeChangeType.ADDED, key, playerPositions);
		setChanged(true);

		// Adding also selects the new scheme, so listeners see ADDED followed by SELECTED for the
		// same key.
		selectScheme(key);
	}

	public void removeScheme(String key) {
		// removed is null when the key was absent; REMOVED is still fired and the changed flag is
		// still set.
		PlayerPosition[] removed = schemesTemplates.remove(key);
		fireEvent(SchemeChangeType.REMOVED, key, removed);
		setChanged(true);
	}

	public void selectScheme(String key) {
		PlayerPosition[] pp = schemesTemplates.get(key);
		fireEvent(SchemeChangeType.SELECTED, key, pp);
	}

	public void fireEvent(SchemeChangeType changeType, String key,
			PlayerPosition[] pp) {
		for (ISchemesModelListener listener : listeners) {

			listener.handleSchemeChanged(changeType, key, pp);
		}
	}

	public boolean isChanged() {
		return changed;
	}

	public void setChanged(boolean changed) {
		this.changed = changed;
	}

	/**
	 * A missing source is a no-op, and an existing target is replaced only when overwrite is true;
	 * for example, copyScheme("a", "b", false) with b present leaves b untouched.
	 */
	public void copyScheme(String from, String to, boolean overwrite) {
		PlayerPosition[] src = getSchemesTemplates().get(from);
		if (src == null) {
			return;
		}
		if (getSchemesTemplates().get(to) != null) {
			if (overwrite) {
				getSchemesTemplates().put(to, copy(src));
			}
		} else {
			getSchemesTemplates().put(to, copy(src));
		}

	}

	/**
	 * Builds a new array of the same length, with each element rebuilt through new
	 * PlayerPosition(src[i]); a null src throws.
	 */
	public static PlayerPosition[] copy(PlayerPosition[] src) {
		PlayerPosition[] result = new PlayerPosition[src.length];
		for (int i = 0; i < src.length; i++) {
			result[i] = new PlayerPosition(src[i]);
		}
		return result;
	}
}
