/*
 * Checks two AdUtils rules on plain input under Robolectric. getADData groups a JSON network list
 * by place id for one ad kind, ordering each place's networks by priority. setADShowData and
 * getADShowData keep one AdLocal record per place in a preference value, and only records written
 * on the current day are honoured. The two tests share no state.
 */
package com.a.q.aq.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.a.q.aq.domain.ACDBean;
import com.a.q.aq.utils.files.SPStoreUtil;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** AdUtils' rules: which networks serve a place and in what order; play state kept per day. */
@RunWith(RobolectricTestRunner.class)
public class AdRulesTest {

    /**
     * Renders each bean as name:rewardedId followed by normalId, so one string shows the network,
     * the order and which kind of id was filled in; an unset id prints as "null", giving for
     * example "a:a1null".
     */
    private static String names(List<ACDBean> beans) {
        List<String> names = new ArrayList<>();
        for (ACDBean b : beans) {
            names.add(b.getName() + ":" + b.getRewardedVideoPlaceId() + b.getNormalVideoPlaceId());
        }
        return names.toString();
    }

    @Test
    public void networksOfAPlaceByPriority() throws Exception {
        JSONArray config = new JSONArray("[{name:b,appId:x,priority:3,rewardedVideoPlaceId1:b1,rewardedVideoPlaceId2:b2},"
                + "{name:c,appId:x,priority:1,normalVideoPlaceId1:c1},"
                + "{name:a,appId:x,priority:2,rewardedVideoPlaceId1:a1}]");
        // Kind 2 reads the rewardedVideoPlaceIdN keys. The list of place ids decides which keys
        // the result gets: "1" through "3" here.
        Map<String, List<ACDBean>> reward = AdUtils.getADData(config, 2, Arrays.asList("1", "2", "3"));
        // a (priority 2) comes before b (priority 3), so lower values come first. c has only a
        // normal id and is left out of the rewarded places.
        assertEquals("[a:a1null, b:b1null]", names(reward.get("1")));
        assertEquals("[b:b2null]", names(reward.get("2")));
        // A requested place that no network serves maps to an empty list, not a missing key; a
        // missing key would make this line throw.
        assertTrue(reward.get("3").isEmpty());
        // Kind 1 reads normalVideoPlaceIdN instead, so c, with priority 1, is the only network for
        // place "1".
        assertEquals("[c:nullc1]", names(AdUtils.getADData(config, 1, Arrays.asList("1")).get("1")));
    }

    @Test
    public void playStateIsKeptForTodayOnly() {
        Context context = RuntimeEnvironment.getApplication();
        AdLocal played = new AdLocal();
        played.setPlaceId("1");
        played.setIndex(1);
        played.setTime(2);
        played.setAdName("mopub");
        played.setIsloadSuccess(true);
        // The whole record is stored under the preference key "plays", under today's day and its
        // place id "1".
        AdUtils.setADShowData(context, "plays", played);
        AdLocal read = AdUtils.getADShowData(context, "plays", "1");
        // The records are compared through toJson, the same form that ends up in the preference
        // value.
        assertEquals(played.toJson().toString(), read.toJson().toString());
        // A place with no record yields a fresh AdLocal with zero plays, not null.
        assertEquals(0, AdUtils.getADShowData(context, "plays", "2").getTime());

        // Another day's counts are dropped: the place starts again at its first network.
        SPStoreUtil.setString(context, "plays", "{\"20000101\":{\"1\":" + played.toJson() + "}}");
        // The stored value is keyed by a past day, so the read treats place "1" as unplayed.
        read = AdUtils.getADShowData(context, "plays", "1");
        assertEquals(0, read.getIndex());
        assertEquals(0, read.getTime());
        // The outdated value is deleted from the store entirely rather than kept beside a new
        // day's entry.
        assertNull(SPStoreUtil.getString(context, "plays", null));
    }
}
