/*
 * Models a remote font list request as one of three states. The base getters return null; only
 * Success overrides getFonts and only Error overrides getMessage, so either getter can be read on
 * any state.
 */
package uistate;

import br.com.jalsavex.photo.tattoosimulator.fonts.Fontsource;

import java.util.List;

/**
 * State of a remote font list request.
 */
public abstract class RemoteFontState {

    public List<Fontsource> getFonts() {
        return null;
    }

    public String getMessage() {
        return null;
    }

    /**
     * Carries nothing, so both getters return null.
     */
    public static class Loading extends RemoteFontState {
    }

    public static class Success extends RemoteFontState {
        private final List<Fontsource> fonts;

        public Success(List<Fontsource> fonts) {
            this.fonts = fonts;
        }

        @Override
        public List<Fontsource> getFonts() {
            return fonts;
        }
    }

    public static class Error extends RemoteFontState {
        private final String message;

        public Error(String message) {
            this.message = message;
        }

        @Override
        public String getMessage() {
            return message;
        }
    }
}
