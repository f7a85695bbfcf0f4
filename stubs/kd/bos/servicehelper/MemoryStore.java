// Stand-in for the host platform (kd.bos): the in-memory database behind the service helpers, and the
// links between a source bill and the bills pushed from it, and the module's metadata files.
package kd.bos.servicehelper;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.MainEntityType;
import kd.bos.orm.query.QFilter;

public class MemoryStore {

    private static final Map<String, Map<Long, Map<String, Object>>> TABLES = new HashMap<>();
    /** Each link: source entity, source id, target entity, target id. */
    private static final List<Object[]> LINKS = new ArrayList<>();
    private static long lastId;
    private static final Map<String, Properties> METADATA = new HashMap<>();

    /** Gives a new bill its id, and a billno when it has none. */
    public static void assignId(DynamicObject bill) {
        if (bill.getPkValue() == null) {
            bill.set("id", ++lastId);
            if (bill.get("billno") == null) {
                bill.set("billno", bill.getDataEntityType().getName() + "-" + lastId);
            }
        }
    }

    /** Merges the fields the object holds into the stored record; fields it does not hold stay. */
    public static void save(DynamicObject bill) {
        assignId(bill);
        TABLES.computeIfAbsent(bill.getDataEntityType().getName(), k -> new LinkedHashMap<>())
                .computeIfAbsent(id(bill.getPkValue()), k -> new LinkedHashMap<>()).putAll(bill.getValues());
    }

    /** New objects holding id and the listed fields ("id,billstatus"), or every field when fields is null. */
    public static List<DynamicObject> load(String entity, String fields, QFilter[] filters) {
        List<DynamicObject> bills = new ArrayList<>();
        for (Map<String, Object> record : TABLES.getOrDefault(entity, new HashMap<>()).values()) {
            if (filters == null || Arrays.stream(filters).allMatch(filter -> filter.matches(record))) {
                DynamicObject bill = new DynamicObject(new MainEntityType(entity));
                bill.set("id", record.get("id"));
                for (String field : fields == null ? record.keySet() : Arrays.asList(fields.split(","))) {
                    bill.set(field.trim(), record.get(field.trim()));
                }
                bills.add(bill);
            }
        }
        return bills;
    }

    /** Removes the bills and the links that point to them. */
    public static void delete(String entity, Collection<?> ids) {
        for (Object pk : ids) {
            TABLES.getOrDefault(entity, new HashMap<>()).remove(id(pk));
            LINKS.removeIf(link -> link[2].equals(entity) && link[3].equals(id(pk)));
        }
    }

    public static void link(String sourceEntity, Object sourceId, String targetEntity, Object targetId) {
        LINKS.add(new Object[]{sourceEntity, id(sourceId), targetEntity, id(targetId)});
    }

    public static void unlink(String targetEntity, Long sourceId, Collection<Long> targetIds) {
        LINKS.removeIf(link -> link[1].equals(sourceId) && link[2].equals(targetEntity) && targetIds.contains(link[3]));
    }

    /** Target entity to the ids of the bills pushed from the given bills. */
    public static Map<String, HashSet<Long>> targets(String sourceEntity, Collection<?> sourceIds) {
        Map<String, HashSet<Long>> targets = new LinkedHashMap<>();
        for (Object[] link : LINKS) {
            if (link[0].equals(sourceEntity) && sourceIds.stream().anyMatch(pk -> link[1].equals(id(pk)))) {
                targets.computeIfAbsent((String) link[2], k -> new LinkedHashSet<>()).add((Long) link[3]);
            }
        }
        return targets;
    }

    private static Long id(Object pk) {
        return ((Number) pk).longValue();
    }

    /** The module's metadata of that file name: every such file on the classpath, read once. */
    public static synchronized Properties metadata(String name) {
        return METADATA.computeIfAbsent(name, k -> {
            Properties metadata = new Properties();
            try {
                for (URL url : Collections.list(MemoryStore.class.getClassLoader().getResources(name))) {
                    try (InputStream in = url.openStream()) {
                        metadata.load(in);
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            return metadata;
        });
    }
}
