package com.wellevia.activity.player.model;

/**
 * Base for selectable player options; subclasses set type to tell rate choices from address
 * choices.
 */
public abstract class PlayOptionBase {
    /**
     * This identifier is used to distinguish whether it is an address or a speed option
     */
    protected int type = 0;
}
