package com.fa13.model.game;

import com.fa13.model.PlayerAmplua;

/**
 * A substitution: at the given minute, when the score difference lies between the minimum and the
 * maximum, player number comes on for substitutedPlayer, either at its own coordinates or in a
 * given amplua.
 */
public class PlayerSubstitution extends PlayerPosition {

	private static final long serialVersionUID = 1L;

	private int time;
	private int minDifference = -20;
	private int maxDifference = 20;
	private int substitutedPlayer;
	private boolean useCoordinates;
	private PlayerAmplua amplua;

	public void copyFrom(PlayerSubstitution source) {
		super.copyFrom(source);
		this.time = source.time;
		this.minDifference = source.minDifference;
		this.maxDifference = source.maxDifference;
		this.substitutedPlayer = source.substitutedPlayer;
		this.useCoordinates = source.useCoordinates;
		this.amplua = source.amplua;
	}

	/**
	 * With coordinates, the amplua follows from them; without, it is the one set (null for none).
	 */
	@Override
	public PlayerAmplua getAmplua() {
		return useCoordinates ? super.getAmplua() : amplua;
	}

	public void setAmplua(PlayerAmplua amplua) {
		this.amplua = amplua;
	}

	public int getTime() {
		return time;
	}

	public void setTime(int time) {
		this.time = time;
	}

	public int getMinDifference() {
		return minDifference;
	}

	public void setMinDifference(int minDifference) {
		this.minDifference = minDifference;
	}

	public int getMaxDifference() {
		return maxDifference;
	}

	public void setMaxDifference(int maxDifference) {
		this.maxDifference = maxDifference;
	}

	public int getSubstitutedPlayer() {
		return substitutedPlayer;
	}

	public void setSubstitutedPlayer(int substitutedPlayer) {
		this.substitutedPlayer = substitutedPlayer;
	}

	public boolean isUseCoordinates() {
		return useCoordinates;
	}

	public void setUseCoordinates(boolean useCoordinates) {
		this.useCoordinates = useCoordinates;
	}
}
