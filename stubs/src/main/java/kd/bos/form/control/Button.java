// Stand-in for the host platform's form runtime (Button).
package kd.bos.form.control;

public class Button extends Control {
}
