// Stand-in for the host platform (kd.bos): the base of a data entity, whose primary key is its "id".
package kd.bos.dataentity.entity;

public abstract class DataEntityBase {

    public abstract Object getPkValue();
}
