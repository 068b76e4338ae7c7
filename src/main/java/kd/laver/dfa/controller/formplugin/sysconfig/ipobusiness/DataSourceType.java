/*
 * Maps each data source kind to a stored code string and to a title loaded through ResManager
 * under the ipo-theme-common resource keys; getByValue turns a stored code back into its constant.
 */
package kd.laver.dfa.controller.formplugin.sysconfig.ipobusiness;

import kd.bos.dataentity.resource.ResManager;
import kd.laver.dfa.controller.formplugin.mapping.util.StringUtil;

public enum DataSourceType {

    FLAGSHIP("flagship", ResManager.loadKDString("星空旗舰", "AccountType_1", "ipo-theme-common", new Object[0])),
    BUSINESS("business", ResManager.loadKDString("星空企业", "AccountType_2", "ipo-theme-common", new Object[0])),
    OTHER("other", ResManager.loadKDString("其他系统", "AccountType_0", "ipo-theme-common", new Object[0]));

    private String value;
    private String title;
    DataSourceType(String value, String title) {
        this.value = value;
        this.title = title;
    }

    public String getValue() {
        return value;
    }

    public String getTitle() {
        return title;
    }
    /**
     * Matches the code exactly and case-sensitively; a blank or null code, or one that matches no
     * constant, returns null, so callers must check the result before use.
     */
    public static DataSourceType getByValue(String value){
        if (StringUtil.isNotBlank(value)){
            for (DataSourceType e : DataSourceType.values()) {
                if (e.getValue().equals(value)) {
                    return e;
                }
            }
        }
        return null;
    }
}
