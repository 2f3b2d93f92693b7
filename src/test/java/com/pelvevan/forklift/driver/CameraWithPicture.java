package com.pelvevan.forklift.driver;

import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * The camera this machine lacks: taking a picture hands the JPEG callback a small picture, as a
 * camera would (Robolectric's own camera hands it no bytes).
 */
@Implements(Camera.class)
public class CameraWithPicture extends ShadowCamera {
    @Implementation
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        BufferedImage face = new BufferedImage(48, 64, BufferedImage.TYPE_INT_RGB);
        face.getGraphics().setColor(Color.ORANGE);
        face.getGraphics().fillOval(8, 8, 32, 48);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(face, "jpg", out);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        jpeg.onPictureTaken(out.toByteArray(), null);
    }
}
