/*
 * Keeps the latest known state of each download, keyed by entity id, in one process-wide instance.
 * Every posted state is broadcast to the registered observers through java.util.Observable.
 */
package com.fennovel.app.utils.yzydownloads;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Observable;

public class DataObservable extends Observable {
    /**
     * Insertion-ordered map; posting a repeated id replaces the stored entity but keeps its
     * original position.
     */
    private LinkedHashMap<String, DownLoadEntity> allEntitys = new LinkedHashMap();
    private static DataObservable instance;  

    private DataObservable() {
    }

    public static synchronized DataObservable getInstance() {  
        if (instance == null) {  
            instance = new DataObservable();  
        }  
        return instance;  
    }  
    public void postStatus(DownLoadEntity entity) {  
        allEntitys.put(entity.id, entity);  
        // setChanged must come first, or notifyObservers does nothing.
        setChanged();  
        notifyObservers(entity);  
    }  

    public ArrayList<DownLoadEntity> getPausedEntrys(){
        // Stays null rather than empty when no stored entity is paused, so callers must check for
        // null.
        ArrayList<DownLoadEntity> paused=null;
        for (Map.Entry<String, DownLoadEntity> entry : allEntitys.entrySet()) {  
            if(entry.getValue().status==DownLoadEntity.DownLoadStatus.paused){
                if(paused==null){
                    paused=new ArrayList<DownLoadEntity>();
                }
                paused.add(entry.getValue());
            }        
        } 
        return paused;
    }
}
