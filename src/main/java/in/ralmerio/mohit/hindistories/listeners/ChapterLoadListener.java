/*
 * Callback that receives the integer id of a chapter once it has loaded.
 */
package in.ralmerio.mohit.hindistories.listeners;

public interface ChapterLoadListener {
    void onChapterLoaded(int chapterId);
}
