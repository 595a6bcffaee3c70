package br.com.jalsavex.photo.tattoosimulator.fonts;

import java.util.List;

/**
 * One font of the remote font service, as its font list describes it (read with Gson).
 */
public class Fontsource {

    /**
     * Base URL of the font service, read by FontDownloader and FontViewModel.loadRemoteFonts. Tests
     * point it at the local stand-in, e.g. "http://127.0.0.1:8080/v1".
     */
    public static String API_BASE = "https://api.fontsource.org/v1";

    private String id;
    private String family;
    private List<String> subsets;

    public String getId() {
        return id;
    }

    public String getFamily() {
        return family;
    }

    public List<String> getSubsets() {
        return subsets;
    }
}
