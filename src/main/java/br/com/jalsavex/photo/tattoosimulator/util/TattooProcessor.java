/*
 * Burns one tattoo layer into the card image at the card's own resolution. The layer's bitmap is
 * redrawn into a scratch bitmap, scaled by the ratio of the layer's scale to the card's scale,
 * then flipped, rotated and colour-adjusted through the paint as the layer's state says. The
 * scratch bitmap has a margin so that rotated corners stay inside. Its pixels, the layer position
 * mapped back to card coordinates, alpha and a copy of cartaPercentual then go to
 * NativeFilter.tatoo, and the resulting copy is written into cartaoAtual.
 */
package br.com.jalsavex.photo.tattoosimulator.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;

import br.com.jalsavex.photo.tattoosimulator.cartoon.ScaleGesture;
import br.com.jalsavex.photo.tattoosimulator.cartoon.TattooState;
import br.com.jalsavex.util.filters.NativeFilter;

public class TattooProcessor {

    public static void aplicarTattoo(TattooLayer layer, int[] cartaPercentual, Bitmap cartaoAtual
            ,TattooState cartaoState, ScaleGesture scale,double alpha) {
        Bitmap source = layer.getBitmap();
        TattooState state = layer.getState();

        // MARGEM DO RECORTE PARA CABER A ROTACAO
        double FATOR_RECORTE = 1.42;
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        // colocar hue part 1
        if (state.hue != 180 || state.saturation != 100 || state.lightness != 100) {
            paint = HueUtil.createHuePaint(state.hue, state.lightness, state.saturation);
        }
        System.currentTimeMillis();
        // For example, a source 400 px wide with layer scaleX 0.5 and card scaleX 0.25 gives 800
        // px on the card.
        double intermediaX = (source.getWidth() * (state.scaleX / cartaoState.scaleX));
        double intermediaY = (double) ((source.getHeight()) * (state.scaleY / cartaoState.scaleY));
        // EVITAR TATTOO MUITO PEQUENO EM TELA
        if ( intermediaX < 1 || intermediaY < 1 ) {
            // The size stays the drawn size, held at 1 px at least, so the crop, the pivot and the
            // drawn image agree.
            intermediaX = Math.max(intermediaX, 1);
            intermediaY = Math.max(intermediaY, 1);
        }
        // Continuing the example, 800 becomes 1136 with the margin, and the image is shifted
        // (1136-800)/2 = 168 px to centre it.
        int intermediaX2 = (int) Math.round(intermediaX * FATOR_RECORTE);
        int intermediaY2 = (int) Math.round(intermediaY * FATOR_RECORTE);
        float offsetBitmapCenterX = (float) ((intermediaX2 - intermediaX) / 2.0d);
        float offsetBitmapCenterY = (float) ((intermediaY2 - intermediaY) / 2.0d);
        Bitmap newRecorte = Bitmap.createBitmap(intermediaX2, intermediaY2, Bitmap.Config.ARGB_8888);
        newRecorte.eraseColor(Color.TRANSPARENT);
        // Only this bitmap's width and height are used, as the rotation pivot: the centre of the
        // scaled image before the margin shift.
        Bitmap bitmap = Bitmap.createBitmap((int)intermediaX, (int)intermediaY, Bitmap.Config.ARGB_8888);
        Matrix matrix = new Matrix();
        if ( state.flip) {
            matrix.preScale(-1.0f, 1.0f);
            matrix.preTranslate(-source.getWidth(), 0);
        }
        // The flip acts first, in source space, then the scale, then a rotation about the scaled
        // centre. The final shift adds the offset, which moves that centre to the middle of the
        // scratch bitmap (800/2 + 168 = 568 = 1136/2).
        matrix.postScale((state.scaleX / cartaoState.scaleX), (state.scaleY / cartaoState.scaleY));
        matrix.postRotate(state.rotate,(bitmap.getWidth() / 2.0f),(bitmap.getHeight() / 2.0f));
        matrix.postTranslate(offsetBitmapCenterX,offsetBitmapCenterY);
        new Canvas(newRecorte).drawBitmap(source,matrix,paint);
        int w = newRecorte.getWidth();
        int h = newRecorte.getHeight();
        int[] onePercentBitmap = new int[ w * h ];
        newRecorte.getPixels(onePercentBitmap, 0, w, 0, 0, w, h);
        //FIM ESCALA E ROTACAO
        int[] novaImagem = new int[cartaPercentual.length];
        System.arraycopy(cartaPercentual, 0, novaImagem, 0, novaImagem.length);

        // Posicao da tattoo menos a do cartao, dividida pela escala do cartao
        // para trazer ao nivel do cartao original
        int positionX = Math.round(((state.positionx - cartaoState.positionx) / cartaoState.scaleX) - offsetBitmapCenterX);
        // Continuing the example, a tattoo at x 300 on a card at x 100 with card scale 0.25 gives
        // 800, minus the 168 margin, so the scratch bitmap's left edge lands at x 632 on the card.
        int positionY = Math.round(((state.positiony - cartaoState.positiony) / cartaoState.scaleY) - offsetBitmapCenterY);
        NativeFilter.tatoo(alpha, positionX, positionY, newRecorte.getWidth(), newRecorte.getHeight(), cartaoAtual.getWidth(), novaImagem.length, novaImagem, newRecorte.getWidth(), onePercentBitmap.length, onePercentBitmap);
        int wCartao = cartaoAtual.getWidth();
        cartaoAtual.setPixels(novaImagem,0,wCartao,0,0,wCartao,cartaoAtual.getHeight());
    }

    public static int getPosition(int x, int y,int w) {
        // Row-major index into a pixel array w wide; for example, x 3, y 2, w 10 gives 23.
        return x + (y * w);
    }
}
