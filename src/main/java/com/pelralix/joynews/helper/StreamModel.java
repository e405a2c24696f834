/*
 * Keeps one shared, lazily created store of stream details, split into six maps (name,
 * description, url, backup url, image, backup image) that each map a stream key to a list of
 * strings. Each setter replaces the list held under its key, and each getter reads it back, so
 * callers that use the same key across maps can read all details for one stream. The maps are also
 * public and can be reached directly. clearAll resets every map at once while the single instance
 * stays in place.
 */
package com.pelralix.joynews.helper;

import java.util.HashMap;
import java.util.List;

/**
 * This class is a singleton model for stream details
 */

public class StreamModel {
    /**
     * Null until the first getinstance call, then kept for the life of the process.
     */
    static StreamModel obj=null;
    public static final String JOYnews_FM="joyfm";
    public static final String JOYnews_TV="JOY News";
    public HashMap<String,List<String>> name=new HashMap<String,List<String>>();
    public HashMap<String,List<String>> description=new HashMap<String,List<String>>();
    public HashMap<String,List<String>> url=new HashMap<String,List<String>>();
    public HashMap<String,List<String>> backup_url=new HashMap<String,List<String>>();
    public HashMap<String,List<String>> image=new HashMap<String,List<String>>();
    public HashMap<String,List<String>> backup_image=new HashMap<String,List<String>>();

    private StreamModel(){}

    /**
     * The first call creates the instance and every later call returns that same object.
     */
    public static StreamModel getinstance() {
        if (obj == null) {
            obj = new StreamModel();
        }
        return obj;
    }
    /**
     * Returns null when nothing was stored under key; the other getters behave the same way.
     */
    public List<String> getName(String key){
        return name.get(key);
    }

    /**
     * Replaces any list already under key; the map keeps the caller's list reference, so later
     * edits to it show through the getter.
     */
    public void setName(List<String> name, String key) {
        this.name.put(key,name);
    }

    public List<String> getDesc(String key) {
        return description.get(key);
    }

    public void setDesc(List<String> description,String key) {
        this.description.put(key,description);
    }

    public List<String> getUrl(String key) {
        return url.get(key);
    }

    public void setUrl(List<String> url, String key) {
        this.url.put(key,url);
    }

    public List<String> getBackupUrl(String key) {
        return backup_url.get(key);
    }

    public void setBackupUrl(List<String> backup_url, String key) {
        this.backup_url.put(key,backup_url);
    }

    public List<String> getImage(String key) {
        return image.get(key);
    }

    public void setImage(List<String> image, String key) {
        this.image.put(key,image);
    }

    public List<String> getBackupImage(String key) {
        return backup_image.get(key);
    }

    public void setBackupImage(List<String> backup_image, String key) {
        this.backup_image.put(key,backup_image);
    }

    /**
     * Empties all six maps, so every getter returns null until the setters run again.
     */
    public void clearAll() {
        name.clear();
        description.clear();
        url.clear();
        image.clear();
        backup_url.clear();
        backup_image.clear();
    }
}
