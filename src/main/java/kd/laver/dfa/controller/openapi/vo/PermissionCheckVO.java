/*
 * Serializable holder for one permission flag; the boolean getter is named getHasPermission, and
 * the package-private flag defaults to false.
 */
package kd.laver.dfa.controller.openapi.vo;

import java.io.Serializable;

public class PermissionCheckVO implements Serializable {
    boolean hasPermission;

    public boolean getHasPermission() {
        return hasPermission;
    }

    public void setHasPermission(boolean hasPermission) {
        this.hasPermission = hasPermission;
    }
}
