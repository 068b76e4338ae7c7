/*
 * Empty form plugin that keeps every default hook of the base form plugin.
 */
package kd.laver.dfa.controller.formplugin.chat;

import kd.bos.form.plugin.AbstractFormPlugin;

public class ChatHomePagePlugin extends AbstractFormPlugin {

}
