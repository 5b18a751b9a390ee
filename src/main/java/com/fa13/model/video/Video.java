package com.fa13.model.video;

import java.util.ArrayList;
import java.util.List;

/**
 * A match video as VideoReader builds it: the frames in order and the squads.
 */
public class Video {
	private final List<VideoFrame> frames = new ArrayList<VideoFrame>();
	private VideoTeamsInfo teamsInfo;

	public void addFrame(VideoFrame frame) {
		frames.add(frame);
	}

	public List<VideoFrame> getFrames() {
		return frames;
	}

	public void setTeamsInfo(VideoTeamsInfo teamsInfo) {
		this.teamsInfo = teamsInfo;
	}
}
