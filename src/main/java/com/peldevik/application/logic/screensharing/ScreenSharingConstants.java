package com.peldevik.application.logic.screensharing;

/**
 * Contains constants common to the screen sharing group of classes.
 *
 */
public final class ScreenSharingConstants {

	// The following enum specifies the "meaning" of input events
	/** the MouseEvent represents a mouse button press */
	public static final int MOUSE_PRESS   = 2;
    	
	/**
	 * Pause interval in milliseconds, 500 being half a second.
	 */
	public final static long kPauseSleepDuration=500;
    
    /** the MouseEvent represents a mouse movement */
    public static final int MOUSE_MOVE    = 1; 

	/** the MouseEvent represents a mouse button release */
	public static final int MOUSE_RELEASE = 3;
	
    	/** the MouseEvent represents rotation of mouse wheel */
	public static final int MOUSE_WHEEL   = 4;
	/**
	 * Input event meanings skip 5, so values 1 to 4 and 6 to 7 are in use.
	 */
	public static final int KEY_PRESS   = 6;
	public static final int KEY_RELEASE   = 7;
	  public final static int CLOSE=0;
	public static final int SCALE_AMOUNT = 2;
	public static final double d_scale = 1;
	
	// DataType Codes
	public final static int	kDataTypeImage						   = 2;
	public final static int kDataTypeRemoteControl                  = 9;
	public final static int kDataTypeImageFeedback                  = 3;
	public final static int kDataTypeInBandMessage                  = 4;
	public final static int kDataTypeEnhancedFeedback               = 5;
	public final static int kDataTypeClientLeft                     = 6;

	public final static int kImageTypeFullScreen                    = 0;
	public final static int kImageTypeDelta                         = 1;	
	public final static int kImageTypeSV 							= 2;
	
	// In band message types
	public final static int kInBandMessageTypeXml                	= 1;
	
	/**
	 * The message sizes below are in bytes.
	 */
	public static final int kHeaderMessageSize = 1;
	public final static int kMovementMessageSize = 12;
	
	// Message sizes (in bytes)
	public final static int kScreenShareHeaderSize                  = 5;
	public final static int kInBandMessageHeaderSize				= 6;
	/**
	 * Leading bytes used to recognise a PNG image payload.
	 */
	public final static byte kPngImageIdentifier[] = new byte[] { (byte)0x89, (byte)'P', (byte)'N', (byte)'G' };
	/**
	 * Same layout as the PNG marker, with different letters after 0x89, so the first four bytes
	 * tell the two formats apart.
	 */
	public final static byte kPeldevikPaletteImageIdentifier[] =  new byte[] { (byte)0x89, (byte)'U', (byte)'G', (byte)'U' };
	public final static int kPeldevikPaletteImageHeaderSize          = 8;	
	
	public final static int kImageFormatType24BitRgbPng             = 0;
	public final static int kImageFormatType8BitPeldevikPalette       = 1;
	public final static int kImageFormatTypeSV                      = 2;
	public final static int kImageFormatTypeUnknown                 = -1;	
	
	/**
	 * The sender may send this many images before it must wait for feedback.
	 */
	public final static int kImagesToSendBeforeNeedingFeedback      = 3;
	
	public final static int kEnhancedFeedbackMaxJidLength           = 3075;
	
	private ScreenSharingConstants() {} // To stop it being instantiated

}
