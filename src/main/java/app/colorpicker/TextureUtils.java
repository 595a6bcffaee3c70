package app.colorpicker;

import android.content.Context;
import android.opengl.GLES10;
import android.util.DisplayMetrics;

/**
 * Utilidade central para limitar o tamanho máximo de textura.
 * Regras:
 * 1) Reduzir o limite em devices com menos heap.
 * 2) Limitar a GL_MAX_TEXTURE_SIZE, quando disponível.
 * 3) Limite base entre 1024 e 2048 px, reduzido pelos limites do aparelho.
 */
public class TextureUtils {

	/**
	 * Example: a 1080x1920 screen gives 1920 * 1.5 = 2880, capped to 2048. At least 64MB of heap
	 * keeps 2048, and a GPU limit can lower it. A non-positive GL result or any throwable leaves
	 * cap unchanged.
	 */
	public static int getMaxTextureSize(Context ctx) {
        DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
        int maxDim = Math.max(dm.widthPixels, dm.heightPixels);

        // Base: 1,5x a maior dimensão da tela, entre 1024 e 2048
        int cap = Math.min(2048, Math.max((int) (maxDim * 1.5f), 1024));

        // Ajuste por memória disponível
        long maxMem = Runtime.getRuntime().maxMemory() / 1024; // KB
        if (maxMem < 32 * 1024) {         // < 32 MB de heap
            cap = Math.min(cap, 1024);
        } else if (maxMem < 64 * 1024) {  // < 64 MB
            cap = Math.min(cap, 1536);
        } else {
            cap = Math.min(cap, 2048);
        }

        // Respeitar o máximo da GPU, se disponível
        try {
            int[] val = new int[1];
            GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, val, 0);
            if (val[0] > 0) {
                cap = Math.min(cap, val[0]);
            }
        } catch (Throwable t) {
            // mantém o cap calculado
        }

        return cap;
    }
}
