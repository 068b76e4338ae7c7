/*
 * Bean for one language option: display name, number, whether it is the default and whether it is
 * selected.
 */
package kd.laver.dfa.controller.openapi.vo;

/**
 * 语言
 */
public class LanguageVO {

    private String name;

    private String number;

    /**
     * Boxed Booleans allow null as well as true and false; the getter getIsDefault keeps the field
     * name as written.
     */
    private Boolean isDefault;

    private Boolean selected;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public Boolean getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(Boolean isDefault) {
        this.isDefault = isDefault;
    }

    public Boolean getSelected() {
        return selected;
    }

    public void setSelected(Boolean selected) {
        this.selected = selected;
    }
}
