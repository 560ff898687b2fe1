/*
 * Holds the fields of one visa sheet submission as a plain data object. It has setters only, and
 * nothing here reads the fields back.
 */
package com.lanravik.smartpilot.visa;

/**
 * 电子签证单 submitted for a job: times, coordinates (decimal degrees), visa number, remarks, the
 * paper sheet photo (visaPic) and the captain's signature (fileId)
 */
public class VisaSaveRequest {
    private String jobId;
    private String comment;
    private String visaNo;
    /**
     * Coordinates are boxed Doubles, so any of them can stay null when no position was set.
     */
    private Double startLng;
    private Double startLat;
    private Double endLng;
    private Double endLat;
    /**
     * Tug times are kept apart from startTime and endTime. All times are plain strings, and this
     * class applies no format to them.
     */
    private String tugStartTime;
    private String tugEndTime;
    private String startTime;
    private String endTime;
    /**
     * The photo and the signature are held as strings, not image data.
     */
    private String visaPic;
    private String fileId;

    public void setJobId(String jobId) {
        this.jobId = jobId;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setVisaNo(String visaNo) {
        this.visaNo = visaNo;
    }

    public void setStartLng(Double startLng) {
        this.startLng = startLng;
    }

    public void setStartLat(Double startLat) {
        this.startLat = startLat;
    }

    public void setEndLng(Double endLng) {
        this.endLng = endLng;
    }

    public void setEndLat(Double endLat) {
        this.endLat = endLat;
    }

    public void setTugStartTime(String tugStartTime) {
        this.tugStartTime = tugStartTime;
    }

    public void setTugEndTime(String tugEndTime) {
        this.tugEndTime = tugEndTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setVisaPic(String visaPic) {
        this.visaPic = visaPic;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }
}
