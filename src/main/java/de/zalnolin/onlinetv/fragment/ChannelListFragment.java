/*
 * Builds the channel list from whatever ChannelsWorker holds when the activity is created. Each
 * ChannelBean becomes a row with its name in text1 and its description in text2. A tap starts
 * VideoActivity with the row position as an int extra under the key R.string.intent. Rows are
 * added in worker order, so that position is the channel's index in the worker.
 */
package de.zalnolin.onlinetv.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import de.zalnolin.onlinetv.R;
import de.zalnolin.onlinetv.activity.VideoActivity;
import de.zalnolin.onlinetv.instance.ChannelBean;
import de.zalnolin.onlinetv.instance.ChannelsWorker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists the fetched channels, name over description. A tap opens VideoActivity on that channel.
 */
public class ChannelListFragment extends ListFragment {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The rows are a copy taken from the worker here, so later changes to the worker do not
        // reach this adapter.
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        ChannelsWorker channelsWorker = ChannelsWorker.getInstance();
        for (int i = 0; i < channelsWorker.getCountChannelsBeans(); i++) {
            ChannelBean channelBean = channelsWorker.getChannelBean(i);
            Map<String, String> row = new HashMap<String, String>();
            row.put("name", channelBean.getName());
            row.put("description", channelBean.getDescription());
            rows.add(row);
        }
        setListAdapter(new SimpleAdapter(getActivity(), rows, android.R.layout.simple_list_item_2,
                new String[]{"name", "description"}, new int[]{android.R.id.text1, android.R.id.text2}));
    }

    @Override
    public void onListItemClick(ListView listView, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), VideoActivity.class);
        intent.putExtra(getString(R.string.intent), position);
        startActivity(intent);
    }
}
