// Stand-in for the host platform (kd.bos): a list of records, as a query returns them.
package kd.bos.dataentity.entity;

import java.util.ArrayList;

public class DynamicObjectCollection extends ArrayList<DynamicObject> {
}
