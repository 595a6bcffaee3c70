/*
 * Origin of an asset; CartoonFactory and TattooItem default to INTERNAL.
 */
package app.tattoo.sim;

public enum AssetSource {
    INTERNAL,EXTERNAL_PACKAGE,EXTERNAL_FOLDER;
}
