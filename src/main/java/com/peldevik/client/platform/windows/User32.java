/*
 * JNA mapping of user32: pointer-backed handle types, constants for loading an icon from a file
 * and setting a window's icon, and the LoadImage and SendMessage calls. HANDLE maps a native -1 to
 * the shared INVALID_HANDLE_VALUE and locks its pointer when built from one.
 */
package com.peldevik.client.platform.windows;

import com.sun.jna.FromNativeContext;
import com.sun.jna.Library;
import com.sun.jna.Pointer;
import com.sun.jna.PointerType;

/**
 * Minimal JNA mapping of the user32 functions used by the client.
 */
interface User32 extends Library {
    static public class HANDLE extends PointerType {

        /**
         * Set only by the Pointer constructor; the no-argument constructor leaves it false, so
         * setPointer still works there.
         */
        private boolean immutable;

        public HANDLE() {
        }

        public HANDLE(Pointer p) {
            setPointer(p);
            immutable = true;
        }

        public Object fromNative(Object nativeValue, FromNativeContext context) {
            Object o = super.fromNative(nativeValue, context);
            // A -1 result is replaced by the shared constant instance, so callers can compare
            // against it with ==.
            if (INVALID_HANDLE_VALUE.equals(o)) {
                return INVALID_HANDLE_VALUE;
            }
            return o;
        }

        public void setPointer(Pointer p) {
            if (immutable) {
                throw new UnsupportedOperationException("immutable reference");
            }
            super.setPointer(p);
        }
    }

    int IMAGE_ICON = 1;
    int LR_LOADFROMFILE = 0x00000010;
    /**
     * Built with the Pointer constructor, so its pointer is immutable and setPointer on it throws.
     */
    HANDLE INVALID_HANDLE_VALUE = new User32.HANDLE(Pointer.createConstant(-1));

    public static class HINSTANCE extends User32.HANDLE {
    }

    public static class HWND extends User32.HANDLE {

        public HWND() {
        }

        public HWND(Pointer p) {
            super(p);
        }
    }

    int LoadImage(HINSTANCE hInst, String fileName, int type, int xDesired, int yDesired, int fuload);

    static final int WM_SETICON = 0x0080;
    static final int ICON_SMALL = 0;
    static final int ICON_BIG = 1;
    
    int SendMessage(HWND hWnd, int m, int wParam, int lParam);
}
