/*
 * Maps a chat command's type to the license it needs: report generation and AI rewrite need PFR,
 * HTML report generation needs IWR, and every other type needs EA. A null command gives null.
 */
package kd.laver.dfa.controller.openapi.access;

import kd.laver.dfa.common.chat.command.ChatCommand;
import kd.laver.dfa.erp.business.user.type.LicenseRequiredType;

public class LicenseRequiredFetcher {

    public static LicenseRequiredType byChatCommand(ChatCommand chatCommand) {
        if (chatCommand == null) {
            return null;
        }
        switch (chatCommand.getType()) {
            case FRF_GENREPORT:
            case FRF_AIREWRITE:
                return LicenseRequiredType.PFR;
            case FRF_GENREPORTHTML:
                return LicenseRequiredType.IWR;
            default:
                return LicenseRequiredType.EA;
        }
    }
}
