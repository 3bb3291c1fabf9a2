/*
 * Adapts the untyped Observer callback so subclasses get only DownLoadEntity arguments through
 * notifyUpdate, and other argument types are ignored.
 */
package com.fennovel.app.utils.yzydownloads;

import java.util.Observable;
import java.util.Observer;

public abstract class DataObserver implements Observer {  
  
    @Override  
    public void update(Observable o, Object arg) {  
        if(arg instanceof DownLoadEntity){
            notifyUpdate((DownLoadEntity)arg);  
        }          
    }  
    public abstract void notifyUpdate(DownLoadEntity entity);  
}
