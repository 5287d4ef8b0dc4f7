/*
 * An immutable card for CategoryFragment's grid, built from one index of the app_* resource
 * arrays. All four fields are set once in the constructor and only read afterwards.
 */
package in.ralmerio.mohit.hindistories.model;

/**
 * One app card: its name, icon, store link, and whether it is an ad.
 */
public class AppInfo {
    private final String name;
    private final String iconUrl;
    private final String link;
    private final boolean ad;

    public AppInfo(String name, String iconUrl, String link, boolean ad) {
        this.name = name;
        this.iconUrl = iconUrl;
        this.link = link;
        this.ad = ad;
    }

    public String getName() {
        return name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getLink() {
        return link;
    }

    public boolean isAd() {
        return ad;
    }
}
