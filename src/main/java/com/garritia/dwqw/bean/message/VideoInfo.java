/*
 * Holds a video's address, duration and cover image address as plain strings, set and read through
 * accessors.
 */
package com.garritia.dwqw.bean.message;

public class VideoInfo {
	private String videoUrl;
	private String videoDuration;
	private String coverUrl;
	public String getCoverUrl() {
		return coverUrl;
	}
	public String getVideoDuration() {
		return videoDuration;
	}
	public String getVideoUrl() {
		return videoUrl;
	}
	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}
	public void setVideoDuration(String videoDuration) {
		this.videoDuration = videoDuration;
	}
	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}
	@Override
	public String toString() {
		// Each field is wrapped in single quotes, and a field that was never set prints as null.
		return "VideoInfo{" +
				"videoUrl='" + videoUrl + '\'' +
				", videoDuration='" + videoDuration + '\'' +
				", coverUrl='" + coverUrl + '\'' +
				'}';
	}
}
