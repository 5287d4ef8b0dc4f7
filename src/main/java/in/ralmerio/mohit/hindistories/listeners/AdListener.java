/*
 * Callback contract with one method for a successful ad load and one for a failed one.
 */
package in.ralmerio.mohit.hindistories.listeners;

public interface AdListener {
    void onAdLoaded();

    void onAdFailed();
}
