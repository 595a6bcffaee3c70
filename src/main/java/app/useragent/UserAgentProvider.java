/*
 * Builds a user-agent string from Version components. The set injected at construction is joined
 * once into userAgentBase, while the versions from UserAgentConfig are joined again on every
 * getUserAgent call and appended after a space. component() declares the dependency on the Version
 * set and creates instances through createInstance.
 */
package app.useragent;

import java.util.Iterator;
import java.util.Set;

import components.ComponentBuilder;
import components.ComponentContext;
import components.Dependency;

public class UserAgentProvider implements UserAgentSource {

    private final UserAgentConfig config;
    private final String userAgentBase;

    UserAgentProvider(Set<Version> versions, UserAgentConfig config) {
        this.userAgentBase = joinVersions(versions);
        this.config = config;
    }

    public static ComponentBuilder<UserAgentSource> component() {
        return ComponentBuilder.builder(UserAgentSource.class)
                .add(Dependency.setOf(Version.class))
                .factory(UserAgentProvider::createInstance)
                .build();
    }

    private static UserAgentSource createInstance(ComponentContext componentContext) {
        return new UserAgentProvider(
                componentContext.setOf(Version.class),
                UserAgentConfig.getInstance()
        );
    }

    // "name/value" entries separated by single spaces
    private static String joinVersions(Set<Version> versions) {
        // For example versions a/1 and b/2 give "a/1 b/2" in the set's iteration order, and an
        // empty set gives an empty string.
        StringBuilder sb = new StringBuilder();
        Iterator<Version> iter = versions.iterator();
        while (iter.hasNext()) {
            Version version = iter.next();
            sb.append(version.getName())
                    .append('/')
                    .append(version.getValue());
            if (iter.hasNext()) sb.append(' ');
        }
        return sb.toString();
    }

    @Override
    public String getUserAgent() {
        // With base "a/1" and config versions {c/3} the result is "a/1 c/3"; an empty config
        // returns the base unchanged.
        return config.getVersions().isEmpty() ? userAgentBase : userAgentBase + " " + joinVersions(config.getVersions());
    }
}
