// The states of the app's lifecycle that the Dart side is told of.
package lifecycle;

public enum AppState {
    DETACHED,
    RESUMED,
    INACTIVE,
    HIDDEN,
    PAUSED
}
