/*
 * Holds one shared, lazily created record of ad state: the YuMe interface, whether the SDK was set
 * up, whether an ad is on screen, and whether pre-roll and mid-roll ads were played. Callers set
 * and read these flags through paired accessors. reset clears only the two roll flags, leaving the
 * interface and the other flags as they were.
 */
package com.pelralix.joynews.helper;

import com.pelralix.joynews.yumeads.YuMeInterface;

/**
 * A singleton which helps to store the state of the app when the ads are displayed
 * during the pre roll and mid rolls
 */
public class YumeAdHelper {
    private YuMeInterface yuMeInterface=null;
    private boolean isAdMidRolled=false;
    /**
     * Starts false by Java's default for boolean fields.
     */
    private boolean isAdPreRolled;
    private boolean isYumeSDKInit=false;
    private boolean isYumeDisplayed=false;

    private static YumeAdHelper _instance=null;
    private YumeAdHelper(){}

    public boolean isYumeDisplayed() {
        return isYumeDisplayed;
    }

    public void setYumeDisplayed(boolean yumeDisplayed) {
        isYumeDisplayed = yumeDisplayed;
    }

    /**
     * The first call creates the instance; later calls return it.
     */
    public static YumeAdHelper getInstance() {
        if(_instance==null){
            _instance=new YumeAdHelper();
        }
        return _instance;
    }

    public YuMeInterface getYuMeInterface() {
        return yuMeInterface;
    }

    public void setYuMeInterface(YuMeInterface yuMeInterface) {
        this.yuMeInterface = yuMeInterface;
    }
    public boolean isAdPreRolled() {
        return isAdPreRolled;
    }

    public void setAdPreRolled(boolean adPreRolled) {
        isAdPreRolled = adPreRolled;
    }

    public boolean isAdMidRolled() {
        return isAdMidRolled;
    }

    public void setAdMidRolled(boolean adMidRolled) {
        isAdMidRolled = adMidRolled;
    }

    public boolean isYumeSDKInit() {
        return isYumeSDKInit;
    }

    public void setYumeSDKInit(boolean SDKInit) {
        isYumeSDKInit = SDKInit;
    }

    /**
     * Keeps the interface, the SDK-init flag and the displayed flag untouched.
     */
    public void reset(){
        isAdPreRolled=false;
        isAdMidRolled=false;
    }
}
