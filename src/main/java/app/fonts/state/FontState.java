package app.fonts.state;

import br.com.jalsavex.photo.tattoosimulator.fonts.data.FontItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * State of a local font list load or of a font download.
 */
public abstract class FontState {

    /**
     * The loaded items; a mutable list, empty for the other states.
     */
    public List<FontItem> getItems() {
        return new ArrayList<>();
    }

    public static class Loading extends FontState {
        public final String family;

        public Loading() {
            this(null);
        }

        public Loading(String family) {
            this.family = family;
        }
    }

    /**
     * A loaded list, or the file of a downloaded font.
     */
    public static class Loaded extends FontState {
        private final List<FontItem> items;
        private final File file;

        public Loaded(List<FontItem> items) {
            this.items = items;
            this.file = null;
        }

        public Loaded(File file) {
            this.items = new ArrayList<>();
            this.file = file;
        }

        @Override
        public List<FontItem> getItems() {
            return items;
        }

        public File getFile() {
            return file;
        }
    }

    public static class Error extends FontState {
        private final String message;

        public Error(String message) {
            this.message = message;
        }

        public String getMessage() {
            return message;
        }
    }
}
