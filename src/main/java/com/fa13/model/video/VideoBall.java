/*
 * An immutable ball point read through VideoPrimitive, which adds a height that VideoPlayer lacks.
 */
package com.fa13.model.video;

public class VideoBall implements VideoPrimitive {
	private final int x;
	private final int y;
	private final int height;

	public VideoBall(int x, int y, int height) {
		this.x = x;
		this.y = y;
		this.height = height;
	}

	@Override
	public int getX() {
		return x;
	}

	@Override
	public int getY() {
		return y;
	}

	public int getHeight() {
		return height;
	}
}
