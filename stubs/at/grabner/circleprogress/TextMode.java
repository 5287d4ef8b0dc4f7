// Stand-in for the circle progress library's text mode (no registry serves the library).
package at.grabner.circleprogress;

public enum TextMode {
    /**
     * Only PERCENT here; the library has further modes.
     */
    PERCENT
}
