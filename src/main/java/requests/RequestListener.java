// Listens to one capture request; it declares nothing.
package requests;

public interface RequestListener {
}
