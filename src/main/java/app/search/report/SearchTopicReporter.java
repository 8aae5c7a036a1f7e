/*
 * Reports each topic shown in a search topic list, one event per topic, using the adapter's static
 * from value together with the topic's category, hashtag, reference name and name.
 */
package app.search.report;

import app.magic.report.BroadcastReporter;
import app.clip.core.main.search.hot.view.topic.SearchTopicAdapter;
import app.util.ExposureCallback;

import com.brinelin.clipstatusvideo.main.search.result.view.bean.SearchTopicInfo;

import java.util.List;

public class SearchTopicReporter extends ExposureCallback<SearchTopicInfo.TopicInfo> {

    public SearchTopicReporter(String tag) {
        super(true, 1);
    }

    @Override
    public void onItemsShown(List<SearchTopicInfo.TopicInfo> list) {
        // Topics are reported in list order; an empty list reports nothing.
        for (SearchTopicInfo.TopicInfo topicInfo : list) {
            String from = SearchTopicAdapter.from;
            String category = topicInfo.getCategory();
            String hashtag = topicInfo.getHashTag();
            String refName = topicInfo.getRefName();
            String name = topicInfo.getName();
            BroadcastReporter.reportTopicListsShow(from, category, hashtag, refName, name);
        }
    }

    public void handleText(String t) {

    }
}
