package com.fa13.model;

/**
 * One player's bid: the shirt number and the action text of the bid line.
 */
public class PlayerBid {
	private final int number;
	private final String action;

	public PlayerBid(int number, String action) {
		this.number = number;
		this.action = action;
	}

	public int getNumber() {
		return number;
	}

	/**
	 * True when there is no action text.
	 */
	public boolean isEmpty() {
		return action == null || action.isEmpty();
	}

	/**
	 * The bid line: number, '/', action, e.g. "7/sell".
	 */
	@Override
	public String toString() {
		return number + "/" + action;
	}
}
