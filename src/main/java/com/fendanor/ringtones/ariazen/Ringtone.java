/*
 * Immutable value object for one ringtone entry: a row id, a ringtone resource id, an image
 * resource id, a title, and a flag marking the entry as new.
 */
package com.fendanor.ringtones.ariazen;

public class Ringtone {

    private int id;
    private int ringtoneId;
    private int imageId;
    private String title;
    private boolean isNew;

    /**
     * Shorter form for entries that are not new, since it passes isNew as false.
     */
    public Ringtone(int id, int ringtoneId, int imageId, String title) {
        this(id, ringtoneId, imageId, title, false);
    }

    public Ringtone(int id, int ringtoneId, int imageId, String title, boolean isNew) {
        this.id = id;
        this.ringtoneId = ringtoneId;
        this.imageId = imageId;
        this.title = title;
        this.isNew = isNew;
    }

    public int getId() {
        return id;
    }

    public int getRingtoneId() {
        return ringtoneId;
    }

    public int getImageId() {
        return imageId;
    }

    public String getTitle() {
        return title;
    }

    public boolean isNew() {
        return isNew;
    }
}
