/*
 * Deprecated, empty subclass of BaseBehavior that inherits everything unchanged.
 */
package app.legacy;

@Deprecated
public final class LegacyBehavior extends app.behavior.BaseBehavior {
    // no implementation
}
