package velrato.android.virtuagym.presentation.screen.scanner;

import android.graphics.Canvas;

import velrato.android.common.presentation.camera.GraphicOverlay;

public class QrCodeGraphic extends GraphicOverlay.Graphic {

    // Nothing is drawn for a detected QR code.
    @Override
    public void draw(Canvas canvas) {

    }
}
