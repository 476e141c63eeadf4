// Stand-in for the phone's screen, as the root helper and the script engine stand-ins capture it:
// a plain image of one colour written to the file asked for.
package com.pelvevik.stub;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

public final class Screen {
	/** Writes the screen to file in the format its name ends with (bmp, png, jpg); whether it did. */
	public static boolean capture(File file) {
		String name = file.getName();
		String format = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
		BufferedImage image = new BufferedImage(64, 36, BufferedImage.TYPE_INT_RGB);
		Graphics graphics = image.getGraphics();
		graphics.setColor(new Color(0x2e7d32));
		graphics.fillRect(0, 0, 64, 36);
		graphics.dispose();
		try {
			File folder = file.getAbsoluteFile().getParentFile();
			folder.mkdirs();
			return ImageIO.write(image, format, file);
		} catch (IOException e) {
			return false;
		}
	}
}
