/*
 * Mutable holder of three Strings (videoName, makerName and channel), filled either all at once by
 * the three-argument constructor or one by one through setters.
 */
package com.dortelor.mehndiapp.model;

public class Credits {
    private String videoName ;
    private String makerName;
    private String channel;

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public Credits( String videoName, String makerName, String channel) {
     this.videoName=videoName;
     this.makerName=makerName;
     this.channel=channel;
    }

    /**
     * The no-argument constructor leaves all three fields null until their setters are called.
     */
    public Credits() {
    }

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public String getMakerName() {
        return makerName;
    }

    public void setMakerName(String makerName) {
        this.makerName = makerName;
    }
}
