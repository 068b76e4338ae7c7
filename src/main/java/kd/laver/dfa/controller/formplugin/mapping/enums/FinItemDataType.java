/*
 * Describes the value kinds a financial indicator can fetch. Each kind has a key, a localized
 * title, a three-digit item data type number and a localized type name. Lookups find a constant by
 * key, by item data type number or by type number, or list all item data type numbers in
 * declaration order. Titles and type names are loaded through ResManager when the enum is
 * initialized.
 */
package kd.laver.dfa.controller.formplugin.mapping.enums;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import kd.bos.dataentity.resource.ResManager;
import kd.laver.dfa.common.utils.StringUtils;

/**
 * 财务指标取数项目类型
 *
 */
public enum FinItemDataType {

    /**
     * Item data type numbers do not follow declaration order: 001, 012, 003, 004, 002.
     */
    ENTRYGRID("entrygrid", ResManager.loadKDString("年初余额", "ValueType_1", "ipo-theme-common"), "001",ResManager.loadKDString("年初数", "ValueType_6", "ipo-theme-common")),
    
    /**
     * NEWYEAR has an empty type number, so getByTypeNumber never returns it, because blank input
     * is rejected before the loop.
     */
    NEWYEAR("newyear", ResManager.loadKDString("期初余额", "ValueType_2", "ipo-theme-common"), "012","" ),

    OPENING( "opening", ResManager.loadKDString("本期发生额", "ValueType_3", "ipo-theme-common"), "003",ResManager.loadKDString("本期发生数", "ValueType_7", "ipo-theme-common")),

    CURRENTPERIOD("currentperiod", ResManager.loadKDString("本年累计", "ValueType_4", "ipo-theme-common"),  "004",ResManager.loadKDString("本年累计数", "ValueType_8", "ipo-theme-common")),

    TERMINAL("terminal", ResManager.loadKDString("期末余额", "ValueType_5", "ipo-theme-common"),  "002",ResManager.loadKDString("期末数", "ValueType_9", "ipo-theme-common"));
    
    

    private String value;
    private String title;
    private String itemDataTypeNumber;
    private String typeNumber;

    private FinItemDataType(String value, String title, String itemDataTypeNumber,String typeNumber) {
        this.value = value;
        this.title = title;
        this.itemDataTypeNumber = itemDataTypeNumber;
        this.typeNumber = typeNumber;
    }

    /**
     * Returns a new list sized to the number of constants, in declaration order, for example [001,
     * 012, 003, 004, 002].
     */
    public static List<String> listItemDataTypeNumber(){
        List<String> numbers = new ArrayList<>(values().length);
        for(FinItemDataType dataType : values()){
            numbers.add(dataType.getItemDataTypeNumber());
        }
        return  numbers;
    }
    
    public static FinItemDataType getByTypeNumber(String typeNumber){
        if(StringUtils.isNotBlank(typeNumber)){
            for(FinItemDataType dataType : values()){
                if(dataType.getTypeNumber().equals(typeNumber)){
                    return dataType;
                }
            }
        }
        return null;
    }

    public static FinItemDataType getByItemDataTypeNumber(String itemDataTypeNumber){
        if(StringUtils.isNotBlank(itemDataTypeNumber)){
            for(FinItemDataType dataType : values()){
                if(dataType.getItemDataTypeNumber().equals(itemDataTypeNumber)){
                    return dataType;
                }
            }
        }
        return null;
    }


    // 根据value找到对应枚举项
    public static FinItemDataType getByValue(String value){
        // Null or blank input yields null. Objects.equals compares the key, so "terminal" gives
        // TERMINAL.
        if(StringUtils.isNotBlank(value)){
            for(FinItemDataType dataType : values()){
                if(Objects.equals(dataType.getValue(),value)){
                    return dataType;
                }
            }
        }
        return null;
    }

    public String getValue() {
        return value;
    }
    public String getTitle() {
        return title;
    }

    public String getItemDataTypeNumber() {
        return itemDataTypeNumber;
    }

    public String getTypeNumber() {
        return typeNumber;
    }

    /**
     * Changes a constant shared by every user of the enum, so later getByTypeNumber lookups change
     * for all callers.
     */
    public void setTypeNumber(String typeNumber) {
        this.typeNumber = typeNumber;
    }
}
