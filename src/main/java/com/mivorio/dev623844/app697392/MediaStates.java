package com.mivorio.dev623844.app697392;

/**
 * Contains some enumerations related to media playback.
 */
public final class MediaStates {
    /**
     * Music playback state.
     */
    enum PlaybackState {
        /**
         * Player is stopped.
         */
        Stopped,

        /**
         * Player is preparing data source.
         */
        Preparing,

        /**
         * Player is playing.
         */
        Playing,

        /**
         * Player is paused.
         */
        Paused
    }    
}
