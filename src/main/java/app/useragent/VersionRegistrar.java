/*
 * Registers Version entries into the Version set that UserAgentProvider reads, either as a fixed
 * name and value or computed later from the Android Context. ofContext declares Context as a
 * required dependency, and buildVersion runs the Extractor on it when the factory is invoked.
 */
package app.useragent;

import android.content.Context;

import components.ComponentBuilder;
import components.ComponentContext;
import components.Dependency;

public class VersionRegistrar {
    public static ComponentBuilder<?> ofVersion(String name, String version) {
        return ComponentBuilder.intoSet(Version.of(name, version), Version.class);
    }

    public static ComponentBuilder<?> ofContext(String name, Extractor<Context> versionExtractor) {
        return ComponentBuilder.intoSetBuilder(Version.class)
                .add(Dependency.required(Context.class))
                .factory(componentContext -> buildVersion(name, versionExtractor, componentContext))
                .build();
    }

    private static Version buildVersion(
            String name, Extractor<Context> versionExtractor, ComponentContext componentContext) {
        // The extractor's string is used as is for the version value.
        String version = versionExtractor.extract(componentContext.get(Context.class));
        return Version.of(name, version);
    }

    public interface Extractor<T> {
        String extract(T v);
    }
}
