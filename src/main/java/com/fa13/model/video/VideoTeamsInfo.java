/*
 * Groups per-player details for both sides in two public, directly mutable lists, each pre-sized
 * for eighteen entries.
 */
package com.fa13.model.video;

import java.util.ArrayList;
import java.util.List;

public class VideoTeamsInfo {
	public List<VideoPlayerInfo> homePlayers;
	public List<VideoPlayerInfo> awayPlayers;
		
	public VideoTeamsInfo() {
		homePlayers = new ArrayList<VideoPlayerInfo>(18);
		awayPlayers = new ArrayList<VideoPlayerInfo>(18);
	}
}
