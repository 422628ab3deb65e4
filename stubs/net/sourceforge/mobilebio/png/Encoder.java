package net.sourceforge.mobilebio.png;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Image;

/**
 * STAND-IN for the outside PNG library (net.sourceforge.mobilebio.png), which no package registry
 * serves. A small working replacement with only the two calls the MIDlet makes: toPNG writes the
 * image's pixels as a real PNG through the JDK's javax.imageio, and toImage decodes one with
 * Image.createImage.
 */
public class Encoder {

    public static byte[] toPNG(Image image) throws IOException {
        int width = image.getWidth();
        int height = image.getHeight();
        int[] argb = new int[width * height];
        image.getRGB(argb, 0, width, 0, 0, width, height);

        BufferedImage buffered = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        buffered.setRGB(0, 0, width, height, argb, 0, width);

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(buffered, "png", out);
        return out.toByteArray();
    }

    public static Image toImage(byte[] png) {
        return Image.createImage(png, 0, png.length);
    }
}
