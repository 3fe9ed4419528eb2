package com.skydoves.powermenu;

/**
 * An enumerate class for PowerMenu's animation settings.
 */

public enum MenuAnimation {
    /**
     * Anchored to a showUpAnchor view on top right position.
     */
    SHOWUP_TOP_RIGHT,
    /**
     * Anchored to a showUpAnchor view on top left position.
     */
    SHOWUP_TOP_LEFT,

    /**
     * Anchored to a showUpAnchor view on bottom right position.
     */
    SHOWUP_BOTTOM_RIGHT,

    /**
     * Anchored to a showUpAnchor view on bottom left position.
     */
    SHOWUP_BOTTOM_LEFT,

    /**
     * Anchored to a showCenter view on center position.
     */
    SHOW_UP_CENTER,

    /**
     * Anchored to a showUpAnchor view on top right position with elastic animation.
     */
    ELASTIC_TOP_RIGHT,

    /**
     * Anchored to a showUpAnchor view on top left position with elastic animation.
     */
    ELASTIC_TOP_LEFT,

    /**
     * Anchored to a showUpAnchor view on bottom right position with elastic animation.
     */
    ELASTIC_BOTTOM_RIGHT,

    /**
     * Anchored to a showUpAnchor view on bottom left position with elastic animation.
     */
    ELASTIC_BOTTOM_LEFT,

    /**
     * Anchored to a showCenter view on center position with elastic animation.
     */
    ELASTIC_CENTER,

    /**
     * Dismiss and show with animation like fade in, fade out.
     */
    FADE,

    /**
     * Dismiss and show with animation drop down.
     */
    DROP_DOWN,

    /**
     * None animation.
     */
    NONE

}
