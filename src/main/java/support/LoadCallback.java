// Told the bytes of a loaded font, or why loading failed.
package support;

public interface LoadCallback {
    void onLoaded(byte[] font);

    void onFailed(Throwable error);
}
