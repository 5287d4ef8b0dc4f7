/*
 * The story lookup, update and read counts that a progress display needs, with chapters passed by
 * name; StoryDatabase implements it.
 */
package in.ralmerio.mohit.hindistories.data;

import in.ralmerio.mohit.hindistories.model.ContentItem;

/**
 * Stories and what has been read of them.
 */
public interface ProgressTracker {
    ContentItem getStory(String id);

    void updateStory(ContentItem story);

    int getTotalRead();

    int getChapterRead(String chapter);

    int getChapterTotal(String chapter);
}
