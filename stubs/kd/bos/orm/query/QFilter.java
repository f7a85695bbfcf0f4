// Stand-in for the host platform (kd.bos): a filter on a record's fields, with the operators "=", "!=" and "in".
package kd.bos.orm.query;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;

public class QFilter {

    private final List<Object[]> conditions = new ArrayList<>();

    public QFilter(String field, String op, Object value) {
        and(field, op, value);
    }

    public QFilter and(String field, String op, Object value) {
        conditions.add(new Object[]{field, op, value});
        return this;
    }

    public QFilter[] toArray() {
        return new QFilter[]{this};
    }

    /** Whether a stored record meets every condition of this filter. */
    public boolean matches(Map<String, Object> record) {
        for (Object[] condition : conditions) {
            Object actual = record.get((String) condition[0]);
            String op = (String) condition[1];
            boolean found = "in".equals(op) ? valuesOf(condition[2]).stream().anyMatch(v -> same(actual, v)) : same(actual, condition[2]);
            if (found == "!=".equals(op)) {
                return false;
            }
        }
        return true;
    }

    private static Collection<?> valuesOf(Object value) {
        if (value instanceof Object[]) {
            return Arrays.asList((Object[]) value);
        }
        return value instanceof Collection ? (Collection<?>) value : Collections.singletonList(value);
    }

    private static boolean same(Object left, Object right) {
        left = left instanceof DynamicObject ? ((DynamicObject) left).getPkValue() : left;
        right = right instanceof DynamicObject ? ((DynamicObject) right).getPkValue() : right;
        if (left instanceof Number && right instanceof Number) {
            return ((Number) left).longValue() == ((Number) right).longValue();
        }
        return left == null ? right == null : left.equals(right);
    }
}
