/*
 * Empty class with no members, so it holds no state and has no behavior.
 */
package az.epin.watch.tv;

public final class TvApp_ComponentTreeDeps {
}
