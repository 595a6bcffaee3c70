package br.com.jalsavex.photo.tattoosimulator.fonts.data;

import java.util.List;

/**
 * One entry of a fonts.json index: the file name, its path (an asset path, or an absolute path
 * when external), the subsets it covers.
 */
public class FontFile {
    private String name;
    private String path;
    private List<String> language;
    private boolean external;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public List<String> getLanguage() {
        return language;
    }

    public void setLanguage(List<String> language) {
        this.language = language;
    }

    public boolean isExternal() {
        return external;
    }

    public void setExternal(boolean external) {
        this.external = external;
    }
}
