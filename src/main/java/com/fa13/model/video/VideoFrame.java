/*
 * One timed snapshot of a match view: the ball, home and away players and text lines, with the
 * time fixed at construction. Callers fill it through the add and set methods, and clone copies
 * positions into new objects.
 */
package com.fa13.model.video;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class VideoFrame {
	private VideoBall ball;
	private List<VideoPlayer> homeTeam;
	private List<VideoPlayer> awayTeam;
	private List<String> additionalInfo;
	final private int frameTimeInSec;
	
	public VideoFrame(int frameTimeInSec) {
		homeTeam = new ArrayList<VideoPlayer>();
		awayTeam = new ArrayList<VideoPlayer>();
		additionalInfo = new LinkedList<String>();
		this.frameTimeInSec = frameTimeInSec;
	}
	
	public int getFrameTimeInSec() {
		return frameTimeInSec;
	}

	/**
	 * Returns the live list, so changes the caller makes alter this frame.
	 */
	public List<VideoPlayer> getHomeTeam() {
		return homeTeam;
	}
	public void addHomePlayer(VideoPlayer p) {
		homeTeam.add(p);
	}
	public List<VideoPlayer> getAwayTeam() {
		return awayTeam;
	}
	public void addAwayPlayer(VideoPlayer p) {
		awayTeam.add(p);
	}
	public VideoBall getBall() {
		return ball;
	}
	public void setBall(VideoBall ball) {
		this.ball = ball;
	}

	public List<String> getAdditionalInfo() {
		return additionalInfo;
	}

	public void addAdditionalInfo(String additionalInfo) {
		this.additionalInfo.add(additionalInfo);
	}

	@Override
	public VideoFrame clone() {
		VideoFrame clone = new VideoFrame(this.frameTimeInSec);
		for (VideoPlayer player : this.getHomeTeam())
			clone.addHomePlayer(new VideoPlayer(player.getX(), player.getY()));
		for (VideoPlayer player : this.getAwayTeam())
			clone.addAwayPlayer(new VideoPlayer(player.getX(), player.getY()));
		clone.setBall(new VideoBall(this.getBall().getX(), this.getBall().getY(), this.getBall().getHeight()));
		return clone;
	}
}
