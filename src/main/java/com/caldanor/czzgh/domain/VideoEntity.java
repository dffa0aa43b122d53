/*
 * Plain mutable holder for a video file's path, title, size, duration and ID.
 */
package com.caldanor.czzgh.domain;

public class VideoEntity {
    public String filePath;
    public String title;
    public int size;
    public int duration;
    public int ID;
}
