// Wraps a subtitle track so its samples are parsed with the factory's parsers before they reach the delegate.
package subtitles;

import extractor.TrackTarget;

public final class TranscodingTrack implements TrackTarget {
    public final TrackTarget delegate;
    public final ParserFactory factory;
    public boolean suppressParsingErrors;

    public TranscodingTrack(TrackTarget delegate, ParserFactory factory) {
        this.delegate = delegate;
        this.factory = factory;
    }
}
