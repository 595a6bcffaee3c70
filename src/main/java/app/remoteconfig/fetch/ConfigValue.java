/*
 * Read-only view of one config value: an int source and a string form.
 */
package app.remoteconfig.fetch;

public interface ConfigValue {
    int getSource();
    String asString();
}
