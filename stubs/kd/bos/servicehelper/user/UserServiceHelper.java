// Stand-in for the host platform (kd.bos): a user's main org, read from the stored bos_user.
package kd.bos.servicehelper.user;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class UserServiceHelper {

    public static long getUserMainOrgId(long userId) {
        DynamicObject user = BusinessDataServiceHelper.loadSingle(userId, "bos_user", "mainorg");
        return user == null || user.getDynamicObject("mainorg") == null ? 0L : (Long) user.getDynamicObject("mainorg").getPkValue();
    }
}
