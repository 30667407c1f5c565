/*
 * Keeps one process-wide map from video url to playback progress. VideoHelper reads it to decide
 * whether to resume a video.
 */
package com.prilenia.banggua.utils.video;

import java.util.HashMap;

public class VideoManager {
    private HashMap<String, Long> map = new HashMap<>();

    private VideoManager(){}

    /**
     * The holder class creates the instance on the first getInstance call.
     */
    private static class SingletonHolder{
        static VideoManager instance = new VideoManager();
    }

    public static VideoManager getInstance(){
        return SingletonHolder.instance;
    }

    public void putProgress(String url,long progress){
        map.put(url,progress);
    }

    public long getProgress(String url){
        // A url with no entry gives 0, which callers treat as no saved progress.
        if (map.containsKey(url)){
            return map.get(url);
        }else {
            return 0;
        }
    }
}
