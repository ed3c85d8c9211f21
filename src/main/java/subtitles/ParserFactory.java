// Makes the parsers of subtitle formats.
package subtitles;

public interface ParserFactory {
}
