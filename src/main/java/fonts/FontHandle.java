// A font that a provider serves, with the loader that fetches it.
package fonts;

public final class FontHandle {
    public final FontLoader loader;

    public FontHandle(FontLoader loader) {
        this.loader = loader;
    }
}
