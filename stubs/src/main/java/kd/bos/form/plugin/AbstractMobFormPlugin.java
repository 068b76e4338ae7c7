// Stand-in for the host platform's form runtime (AbstractMobFormPlugin).
package kd.bos.form.plugin;

/** A form plugin of a mobile or custom-control page. */
public class AbstractMobFormPlugin extends AbstractFormPlugin {
}
