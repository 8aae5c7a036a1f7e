// Stand-in for Mintegral's CampaignDao: campaigns kept in memory per unit id for an hour.
package com.mintegral.msdk.base.db;

import com.mintegral.msdk.base.entity.CampaignEx;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CampaignDao {
    private static final long VALID_MILLIS = 60 * 60 * 1000L;
    private static final CampaignDao INSTANCE = new CampaignDao();

    private final Map<String, List<CampaignEx>> byUnit = new HashMap<>();
    private final Map<CampaignEx, Long> storedAt = new HashMap<>();

    /**
     * The database argument is ignored here, unlike the SDK's DAO, which stores campaigns in that
     * database.
     */
    public static CampaignDao getInstance(CommonDatabase database) {
        return INSTANCE;
    }

    /** Drops campaigns stored more than an hour ago. */
    public synchronized void cleanUp() {
        long now = System.currentTimeMillis();
        for (List<CampaignEx> list : byUnit.values()) {
            for (Iterator<CampaignEx> it = list.iterator(); it.hasNext(); ) {
                CampaignEx c = it.next();
                if (now - storedAt.get(c) > VALID_MILLIS) {
                    it.remove();
                    storedAt.remove(c);
                }
            }
        }
    }

    public synchronized void insert(String unitId, List<CampaignEx> campaigns) {
        List<CampaignEx> list = byUnit.computeIfAbsent(unitId, k -> new ArrayList<>());
        for (CampaignEx c : campaigns) {
            if (storedAt.put(c, System.currentTimeMillis()) == null) {
                list.add(c);
            }
        }
    }

    public synchronized List<CampaignEx> get(String unitId) {
        List<CampaignEx> list = byUnit.get(unitId);
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }
}
