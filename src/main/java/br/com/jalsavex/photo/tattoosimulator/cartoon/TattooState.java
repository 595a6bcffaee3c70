/*
 * Holds one tattoo's editable state in public fields that other code reads and writes directly:
 * rotation, position, size, scale, flip, touch points, the current action, and hue, lightness and
 * saturation values that start at the DEFAULT_ constants.
 */
package br.com.jalsavex.photo.tattoosimulator.cartoon;

public class TattooState {
	
	public float rotate = 0;
	/**
	 * These start null, unlike touchPointx and touchPointy, so readers have to allow for null.
	 */
	public Float touchPointActionX = null, touchPointActionY = null;
	public Float touchPointx = 0f, touchPointy = 0f;

	public float larguraAtual;
	public float alturaAtual;
	
	public boolean changed;

	public boolean moving = false;
	
	public float positionx;
	public float positiony;

	public float scaleX = 1;
	public float scaleY = 1;
	
	public CartoonUtil.ACTION currentAction = CartoonUtil.ACTION.SELECT;
	
	public boolean isEdition = false;
	
	public boolean flip = false;
	
	//propriedades para a transffomações sliders
	public static final transient float DEFAULT_HUE =  180.0f;
	public static final transient float DEFAULT_LIGHTNESS =  100.0f;
	public static final transient float DEFAULT_SATURATION = 100.0f;	
	
	public float hue = DEFAULT_HUE;
	public float lightness =  DEFAULT_LIGHTNESS;
	public float saturation = DEFAULT_SATURATION;
}
