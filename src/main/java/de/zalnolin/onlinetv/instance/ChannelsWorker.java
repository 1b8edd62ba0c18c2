package de.zalnolin.onlinetv.instance;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the channels of the last fetch, in feed order. Each fetch starts from a fresh instance.
 */
public class ChannelsWorker {

    private static ChannelsWorker instance;

    private final List<ChannelBean> channelBeans = new ArrayList<ChannelBean>();

    public static synchronized void reloadChannelWorker() {
        instance = new ChannelsWorker();
    }

    public static synchronized ChannelsWorker getInstance() {
        if (instance == null) {
            instance = new ChannelsWorker();
        }
        return instance;
    }

    public void addChannelBean(String name, String link, String description) {
        channelBeans.add(new ChannelBean(name, link, description));
    }

    public int getCountChannelsBeans() {
        return channelBeans.size();
    }

    /**
     * The channel at a 0-based index, in the order added.
     */
    public ChannelBean getChannelBean(int index) {
        return channelBeans.get(index);
    }
}
