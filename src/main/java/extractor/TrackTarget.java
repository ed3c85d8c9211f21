// Takes the samples of one extracted track.
package extractor;

public interface TrackTarget {
}
