package br.com.jalsavex.photo.tattoosimulator.cartoon;

/**
 * Source of a TattooItem; CartoonFactory tags asset items INTERNAL and folder files
 * EXTERNAL_FOLDER.
 */
public enum ItemType {

    INTERNAL,
    EXTERNAL_PACKAGE,
    EXTERNAL_FOLDER
}
