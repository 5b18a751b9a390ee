package com.fa13.model.video;

/**
 * An immutable player point read through VideoPrimitive, carrying only x and y.
 */
public class VideoPlayer implements VideoPrimitive {
	private final int x;
	private final int y;

	public VideoPlayer(int x, int y) {
		this.x = x;
		this.y = y;
	}

	@Override
	public int getX() {
		return x;
	}

	@Override
	public int getY() {
		return y;
	}
}
