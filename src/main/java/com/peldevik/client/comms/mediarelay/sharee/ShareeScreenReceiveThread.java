/*
 * Receives screen image packets on its own thread and keeps a mixer image that holds the current
 * picture of the shared screen. Each loop reads one whole packet through a new ImagePacketReader,
 * which shares one Decoder and one PaletteInfo across packets. It folds that image into the mixer
 * image, sends feedback, and then passes the mixer image to the sharee event handler once a mixer
 * image exists. Full-screen and SV packets replace the mixer image, while delta packets overwrite
 * only the pixels they mark as changed. Methods that touch the mixer image synchronize on this
 * instance.
 */
package com.peldevik.client.comms.mediarelay.sharee;

import com.peldevik.client.comms.mediarelay.IMediaRelayConnectionErrorListener;
import com.peldevik.client.comms.mediarelay.MediaRelayConnection;
import com.peldevik.client.comms.mediarelay.image.ImageUtils;
import com.peldevik.client.util.flashsv.Decoder;
import com.peldevik.client.util.flashsv.v2.PaletteInfo;
import com.peldevik.common.logging.PeldevikLogger;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.zip.DataFormatException;

public class ShareeScreenReceiveThread implements Runnable    {


    private MediaRelayConnection itsConnection;


    private IMediaRelayConnectionErrorListener itsConnectionErrorListener;


    private IShareeEventHandler itsShareeEventHandler;


    private FeedbackSender itsFeedbackSender;


    /**
     * Null until the first full-screen or SV image arrives; delta packets leave it untouched until
     * then.
     */
    private BufferedImage itsMixerImage = null;


    private boolean itsIsStopRequested = false;


    private Decoder itsDecoder = new Decoder();


    public void setConnection( final MediaRelayConnection aConnection ) {
        itsConnection = aConnection;
    }


    public void setConnectionErrorListener( final IMediaRelayConnectionErrorListener aConnectionErrorListener ) {
        itsConnectionErrorListener = aConnectionErrorListener;
    }


    public void setShareeEventHandler( final IShareeEventHandler aShareeEventHandler ) {
        itsShareeEventHandler = aShareeEventHandler;
    }


    public void setFeedbackSender( final FeedbackSender aFeedbackSender ) {
        itsFeedbackSender = aFeedbackSender;
    }


    public void start() {
        final Thread t = new Thread( this );
        t.setName( "ShareeReceiveThread" );
        t.start();
    }


    public void stopRequested() {
        itsIsStopRequested = true;
    }


    @Override
    public void run() {

        boolean protocolLogged = false;
        boolean lastPacketWasSV = false;

        // Created once per run so that palette state carries over from one packet to the next.
        final PaletteInfo paletteInfo = new PaletteInfo();

        try {
            while( !itsIsStopRequested ) {

                final ImagePacketReader r = new ImagePacketReader( itsConnection, itsShareeEventHandler, itsDecoder, paletteInfo );
                r.blockUntilFullPacketRead();

                processImage( r );

                // Feedback goes out for every packet, including deltas that are dropped before the
                // first full screen.
                itsFeedbackSender.sendFeedback( r );

                // Nothing can be shown until a full screen image has arrived.
                if( !isFirstFullScreenImageReceived() && !r.isFullScreenPacket() ) {
                    continue;
                }


                // Logs once for the first packet shown, and again each time the stream switches
                // between SV and other packets.
                if( protocolLogged == false || r.isSVPacket() != lastPacketWasSV ) {
                    protocolLogged = true;
                    lastPacketWasSV = r.isSVPacket();
                    PeldevikLogger.getLogger().info( "Using Protocol YG3 : " + lastPacketWasSV );
                }



                notifyOfUpdate();
            }
        } catch( final Exception e ) {
            if( !itsIsStopRequested ) {
                itsConnectionErrorListener.mediaRelayConnectionError( e );
            }
        }
        // Runs on every exit from the loop, whether normal or by exception, so the decoder starts
        // fresh for a later run.
        itsDecoder.reset();
    }


    private BufferedImage processImage( final ImagePacketReader aImagePacketReader ) throws IOException, DataFormatException {
        // SV images replace the mixer image as they are, without the delta merge.
        if( aImagePacketReader.isSVPacket() ) {
            synchronized( this ) {
                processSVImage( aImagePacketReader.getImage() );
            }
            return itsMixerImage;
        }

        final BufferedImage image = aImagePacketReader.getImage();

        if( aImagePacketReader.isFullScreenPacket() ) {
            processFullScreen( image );

        } else {
            processDelta( image );
        }

        return itsMixerImage;
    }


    private void processSVImage( final BufferedImage aImage ) {

        synchronized( this ) {
            itsMixerImage = aImage;
        }
    }


    private void processFullScreen( final BufferedImage aImage ) {
        synchronized( this ) {
            itsMixerImage = aImage;
        }
    }


    /**
     * Returns false and changes nothing before the first full screen. Example: the delta [marker,
     * 5, marker] applied to the mixer [7, 7, 7] gives [7, 5, 7] and returns true.
     */
    private boolean processDelta( final BufferedImage aImage ) {

        synchronized( this ) {
            if( !isFirstFullScreenImageReceived() ) {
                return false;
            }

            boolean haveChanges = false;

            // Pixels marked as transparent are unchanged and keep the mixer image value.
            if( aImage.getType() == BufferedImage.TYPE_INT_RGB ) {
                // The array named delta holds the mixer image's data. Every index of the incoming
                // image is used on it, so the mixer data must be at least as long, which holds
                // when both images have the same size and type.
                final int[] image = ImageUtils.getImageDataUsingRaster( aImage );

                final int[] delta = ImageUtils.getImageDataUsingRaster( itsMixerImage );


                for( int i = 0; i < image.length; ++i ) {
                    if( image[i] != 65793 ) {
                        delta[i] = image[i];
                        haveChanges = true;
                    }
                }

                // The mixer raster is written back only when at least one pixel changed.
                if( haveChanges ) {
                    ImageUtils.setImageDataUsingRaster( itsMixerImage, delta );
                }
            } else {
                // Any type other than TYPE_INT_RGB is handled as byte pixel data, with the byte
                // value 1 as the unchanged marker.
                final byte[] image = ImageUtils.getByteImageDataUsingRaster( aImage );

                final byte[] delta = ImageUtils.getByteImageDataUsingRaster( itsMixerImage );

                for( int i = 0; i < image.length; ++i ) {
                    if( image[i] != 1 ) {
                        delta[i] = image[i];
                        haveChanges = true;
                    }
                }

                if( haveChanges ) {
                    ImageUtils.setByteImageDataUsingRaster( itsMixerImage, delta );
                }
            }

            return haveChanges;
        }
    }


    /**
     * True once any image, SV included, has set the mixer image.
     */
    private boolean isFirstFullScreenImageReceived() {
        if( itsMixerImage == null ) {
            return false;
        } else {
            return true;
        }
    }


    private void notifyOfUpdate() {
        // Passes the mixer image instance itself, the same instance that later delta packets
        // update.
        itsShareeEventHandler.imageReceived( itsMixerImage );
    }
}
