package de.zalnolin.onlinetv.instance;

/**
 * One channel of the feed: its name, the link to its page and its description.
 */
public class ChannelBean {

    private final String name;
    private final String link;
    private final String description;

    public ChannelBean(String name, String link, String description) {
        this.name = name;
        this.link = link;
        this.description = description;
    }

    public String getName() {
        return name;
    }

    public String getLink() {
        return link;
    }

    public String getDescription() {
        return description;
    }
}
