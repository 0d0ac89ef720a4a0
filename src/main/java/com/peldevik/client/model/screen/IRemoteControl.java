/*
 * Receives remote input events as plain ints: mouse moves, button presses and releases, key
 * presses and releases, and wheel turns.
 */
package com.peldevik.client.model.screen;

public interface IRemoteControl
{

    /**
     * Each mask is a single bit (16, 8, 4), so masks can be OR-ed together; buttons 1 and 3
     * together give 20.
     */
    public static final int kMouseButton1Mask = 1 << 4;
    public static final int kMouseButton2Mask = 1 << 3;
    public static final int kMouseButton3Mask = 1 << 2;

    void onMouseMove(int anX, int aY);

    void onMousePress(int aMouseButtonMask);

    void onMouseRelease(int aMouseButtonMask);

    void onKeyPress(int aKeyCode);

    void onKeyRelease(int aKeyCode);

    void onMouseWheel(int aWheelAmt);

}
