/*
 * One story as read from or written to StoryDatabase. Id, title, author and text are fixed at
 * construction. read and bookmark have setters, and they are the only fields
 * StoryDatabase.updateStory writes back. StoryLoadingService creates items with both at 0.
 */
package in.ralmerio.mohit.hindistories.model;

/**
 * One story. read is 1 once opened; bookmark is 0 when not bookmarked, else its bookmark index.
 */
public class ContentItem {
    private final String id;
    private final String title;
    private final String author;
    private final String text;
    private int read;
    private int bookmark;

    public ContentItem(String id, String title, String author, String text, int read, int bookmark) {
        this.id = id;
        this.title = title;
        this.author = author;
        this.text = text;
        this.read = read;
        this.bookmark = bookmark;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getAuthor() {
        return author;
    }

    public String getText() {
        return text;
    }

    public int getRead() {
        return read;
    }

    public void setRead(int read) {
        this.read = read;
    }

    public int getBookmark() {
        return bookmark;
    }

    public void setBookmark(int bookmark) {
        this.bookmark = bookmark;
    }
}
