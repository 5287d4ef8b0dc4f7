/*
 * Callback that is handed a single selected word as a string.
 */
package in.ralmerio.mohit.hindistories.listeners;

public interface ParagraphListener {
    void onWordSelected(String word);
}
