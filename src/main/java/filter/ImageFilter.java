// A filter applied to rendered images; it holds nothing yet.
package filter;

public final class ImageFilter {
}
