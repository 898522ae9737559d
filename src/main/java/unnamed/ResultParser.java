package unnamed;

/**
 * Turns the update-check response text into a VersionInfo.
 */
public interface ResultParser {

    VersionInfo parse(String s);
}
