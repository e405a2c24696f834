package com.pelralix.joynews.Exoplayer;

/**
 * Implementations build renderers for a VideoPlayer and must support cancelling an in-progress
 * build.
 */
public interface HpLib_RendererBuilder {
    /**
     * Builds renderers for the player.
     *
     * @param player The player for which renderers are being built.
     */
    void buildRenderers(VideoPlayer player);

    /**
     * Cancels the current build operation, if there is one.
     */
    void cancel();
}
