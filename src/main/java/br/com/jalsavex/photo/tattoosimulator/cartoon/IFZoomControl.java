package br.com.jalsavex.photo.tattoosimulator.cartoon;

/**
 * Each callback passes a visibility flag for one zoom or move control, or for the translate panel.
 */
public interface IFZoomControl {

    void zoomLess(boolean visible);

    void zoomMore(boolean visible);

    void moveUpUpdate(boolean visible);

    void moveDownUpdate(boolean visible);

    void moveLeftUpdate(boolean visible);

    void moveRightUpdate(boolean visible);

    void translatePanelVisible(boolean visible);
}
