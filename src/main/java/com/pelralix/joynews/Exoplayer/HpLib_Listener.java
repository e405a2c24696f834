/*
 * Declares two callbacks: a cast click and receiving a created VideoPlayer.
 */
package com.pelralix.joynews.Exoplayer;

import java.io.Serializable;

public interface HpLib_Listener extends Serializable {
    void click_cast();
    public void player_created(VideoPlayer vp);
}
