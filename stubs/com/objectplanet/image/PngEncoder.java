// Stand-in for com.objectplanet.image.PngEncoder (ObjectPlanet's PNG encoder, served by no
// registry here): encodes through the JDK's ImageIO PNG writer.
package com.objectplanet.image;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.Deflater;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

public class PngEncoder {

	private int itsCompression = Deflater.DEFAULT_COMPRESSION;

	// PNG colour type: 2 is truecolour RGB, 6 truecolour with alpha.
	private int itsColorType = 6;

	/** Sets the deflate level, 0 (none) to 9 (best). */
	public void setCompression(int aCompression) {
		itsCompression = aCompression;
	}

	public void setColorType(int aColorType) {
		itsColorType = aColorType;
	}

	public void encode(BufferedImage anImage, OutputStream anOutputStream) throws IOException {
		BufferedImage image = anImage;
		if (itsColorType == 2 && image.getType() != BufferedImage.TYPE_INT_RGB) {
			image = new BufferedImage(anImage.getWidth(), anImage.getHeight(), BufferedImage.TYPE_INT_RGB);
			image.getGraphics().drawImage(anImage, 0, 0, null);
		}
		ImageWriter writer = ImageIO.getImageWritersByFormatName("png").next();
		ImageWriteParam param = writer.getDefaultWriteParam();
		if (itsCompression >= 0 && param.canWriteCompressed()) {
			param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
			// The JDK's writer takes the deflate level as 9 * (1 - quality).
			param.setCompressionQuality(1.0f - Math.min(itsCompression, 9) / 9.0f);
		}
		ImageOutputStream out = ImageIO.createImageOutputStream(anOutputStream);
		try {
			writer.setOutput(out);
			writer.write(null, new IIOImage(image, null, null), param);
		} finally {
			writer.dispose();
			out.close();
		}
	}
}
