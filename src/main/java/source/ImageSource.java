// Where rendered images come from; it holds nothing yet.
package source;

public final class ImageSource {
}
