/*
 * Editing tool modes; TattooSettings starts every item in SELECT.
 */
package app.tattoo.sim;

public enum TattooTool {
    SELECT,SCALE,ROTATE,MOVE,NONE;
}
