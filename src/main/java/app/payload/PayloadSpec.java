// The payload of a tagged value; it holds nothing yet.
package app.payload;

public final class PayloadSpec {
}
