// Stand-in for the host platform (kd.bos): a bill or base-data record, a bag of fields of one entity.
package kd.bos.dataentity.entity;

import java.math.BigDecimal;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.entity.MainEntityType;

public class DynamicObject extends DataEntityBase {

    private final MainEntityType type;
    private final Map<String, Object> values = new LinkedHashMap<>();

    public DynamicObject(MainEntityType type) {
        this.type = type;
    }

    public Object get(String field) {
        return values.get(field);
    }

    public void set(String field, Object value) {
        values.put(field, value);
    }

    /** The fields this object holds, as the store reads and writes them. */
    public Map<String, Object> getValues() {
        return values;
    }

    public String getString(String field) {
        Object value = values.get(field);
        return value == null ? null : value.toString();
    }

    public long getLong(String field) {
        Object value = values.get(field);
        return value == null ? 0L : ((Number) value).longValue();
    }

    public boolean getBoolean(String field) {
        Object value = values.get(field);
        return value != null && (Boolean) value;
    }

    public BigDecimal getBigDecimal(String field) {
        Object value = values.get(field);
        return value == null ? BigDecimal.ZERO : new BigDecimal(value.toString());
    }

    public Date getDate(String field) {
        return (Date) values.get(field);
    }

    public DynamicObject getDynamicObject(String field) {
        return (DynamicObject) values.get(field);
    }

    @Override
    public Object getPkValue() {
        return values.get("id");
    }

    public MainEntityType getDataEntityType() {
        return type;
    }

    public MainEntityType getDynamicObjectType() {
        return type;
    }
}
