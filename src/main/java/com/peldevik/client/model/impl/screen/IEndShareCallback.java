/*
 * Single-method callback that is invoked to end a screen share.
 */
package com.peldevik.client.model.impl.screen;

public interface IEndShareCallback {
    void endShare();
}
