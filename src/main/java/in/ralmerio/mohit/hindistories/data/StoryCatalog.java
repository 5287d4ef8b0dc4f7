/*
 * Static chapter lookups. Names come from the chapters string array, while ids and titles are
 * queried from a new StoryDatabase on each call. A name's index in getChapterNames is the chapter
 * number used by StoryListFragment and StoryLoadingService.
 */
package in.ralmerio.mohit.hindistories.data;

import in.ralmerio.mohit.coi.english.R;
import in.ralmerio.mohit.hindistories.util.AppContextProvider;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Chapter names come from resources; a chapter's stories from StoryDatabase, empty until loaded.
 */
public class StoryCatalog {

    public static ArrayList<String> getChapterNames() {
        // Copied into an ArrayList because Arrays.asList is fixed-size, so callers get a list they
        // can add to or remove from.
        return new ArrayList<>(Arrays.asList(
                AppContextProvider.getContext().getResources().getStringArray(R.array.chapters)));
    }

    public static ArrayList<String> getStoryIds(String chapter) {
        return new StoryDatabase().getStoryIds(chapter);
    }

    public static ArrayList<String> getStoryTitles(String chapter) {
        return new StoryDatabase().getStoryTitles(chapter);
    }
}
