/*
 * Fixed numbers for the remote control protocol: header length, payload length per message kind,
 * data type codes, and the codes for mouse buttons and wheel axes. All values are static, so
 * callers read them directly and never build an instance.
 */
package com.peldevik.application.logic.screensharing;

/**
 * Holds all the constants that are part of the remote control protocol.
 */
public class ControlSharingConstants {
	
	/**
	 * Private so the class cannot be instantiated; it only carries static values.
	 */
	private ControlSharingConstants() {}
	
	/**
	 * Payload sizes below pair with the data type codes of the same suffix, e.g. MouseButtonEvent
	 * has payload size 5 and code 3.
	 */
	public static final int kControlShareHeaderSize   = 11;
	
	/**
	 * A keep-alive has a zero-byte payload.
	 */
	public static final int kControlSharePayloadSizeKeepAlive          =	0;
	public static final int kControlSharePayloadSizeFeedback           =	8;
	public static final int kControlSharePayloadSizeMouseLocation      =	4;
	public static final int kControlSharePayloadSizeMouseButtonEvent   =	5;
	public static final int kControlSharePayloadSizeMouseWheelMotion   =	2;
    
    // DataType Codes
    public static final int kDataTypeKeepAlive          =	0;
    public static final int kDataTypeFeedback           =	1;
    public static final int kDataTypeMouseLocation      =	2;
    public static final int kDataTypeMouseButtonEvent   =	3;
    public static final int kDataTypeMouseWheelMotion   =	4;
    
    // Mouse Button Event Codes
    public static final int kMouseButtonEventCodeLeftClick        =	1;
    public static final int kMouseButtonEventCodeLeftDoubleClick  =	2;
    public static final int kMouseButtonEventCodeLeftDown        =	3;
    public static final int kMouseButtonEventCodeLeftUp          =	4;
    /**
     * Right-button codes repeat the left ones offset by 16 (17 = 16 + 1 for a click), and
     * middle-button codes are offset by 32 (33 = 32 + 1). The low four bits give the action, 1 to
     * 4, and the bits above them give the button.
     */
    public static final int kMouseButtonEventCodeRightClick       =	17;
    public static final int kMouseButtonEventCodeRightDoubleClick =	18;
    public static final int kMouseButtonEventCodeRightDown         =	19;
    public static final int kMouseButtonEventCodeRightUp        =	20;
    public static final int kMouseButtonEventCodeMiddleClick      =	33;
    public static final int kMouseButtonEventCodeMiddleDoubleClick  =	34;
    public static final int kMouseButtonEventCodeMiddleDown        =	35;
    public static final int kMouseButtonEventCodeMiddleUp          =   36;
        
    // Mouse Wheel Motion Codes
    public static final int kMouseWheelMotionVertical  = 0;
    public static final int kMouseWheelMotionHorizontal = 1;
    
}
