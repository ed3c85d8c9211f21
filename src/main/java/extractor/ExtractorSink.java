// Receives what an extractor finds: its tracks, the end of the track list and the seek index.
package extractor;

public interface ExtractorSink {
    void seekMap(SeekIndex seekIndex);

    void endTracks();

    TrackTarget track(int id, int type);
}
