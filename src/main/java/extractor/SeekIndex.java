// Where a media stream can be sought to.
package extractor;

public interface SeekIndex {
}
