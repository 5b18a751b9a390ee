package com.fa13.model.video;

/**
 * A squad entry of the video's text part and the shirt number listed for it.
 */
public class VideoPlayerInfo {
	private String info;
	private String number;

	public void setInfo(String info) {
		this.info = info;
	}

	public void setNumber(String number) {
		this.number = number;
	}
}
