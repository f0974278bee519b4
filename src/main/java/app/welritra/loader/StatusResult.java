/*
 * Result of WelriTraLoader.initialize, built from a numeric code and a short tag.
 */
package app.welritra.loader;

public class StatusResult {

    public StatusResult(int result, String errorMessage) {
    }
}
